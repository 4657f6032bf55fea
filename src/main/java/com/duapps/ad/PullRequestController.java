/*
 * Process-wide registry that hands out pull ad controllers by slot id. getInstance lazily creates
 * the single instance with the application context. getPullController returns either a fresh
 * uncached PullAdController or the one cached for the slot, creating it on the first request. The
 * cache is guarded by locking the SparseArray itself. clearCache clears and destroys each cached
 * controller before emptying it, while remove only drops the entry.
 */
package com.duapps.ad;

import android.content.Context;
import android.util.SparseArray;

public class PullRequestController {
    private static PullRequestController instance;
    private Context appContext;
    /**
     * Cached controllers keyed by slot id; every access locks on this object.
     */
    private SparseArray<IDuAdController> controllers = new SparseArray<>();

    private PullRequestController(Context context) {
        this.appContext = context;
    }

    public static PullRequestController getInstance(Context context) {
        synchronized (PullRequestController.class) {
            if (instance == null) {
                // Keeps the application context rather than the caller's context.
                instance = new PullRequestController(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void clearCache() {
        synchronized (controllers) {
            // Walks from the end, e.g. size 3 visits indexes 2, 1, 0.
            for (int i=controllers.size(); i>0; --i) {
                IDuAdController controller = controllers.valueAt(i-1);
                controller.clearCache();
                controller.destroy();
            }
            controllers.clear();
        }
    }

    public IDuAdController getPullController(int slotId, int maxCount) {
        return getPullController(slotId, maxCount, true);
    }

    public IDuAdController getPullController(int slotId, int maxCount, boolean isCacheAd) {
        // Uncached controllers are not registered, so clearCache and remove never touch them.
        if (!isCacheAd) {
            return new PullAdController(appContext, slotId, maxCount);
        } else {
            synchronized (controllers) {
                // An existing slot is returned as is, and this call's maxCount is ignored.
                if (controllers.indexOfKey(slotId) >= 0) {
                    return controllers.get(slotId);
                } else {
                    IDuAdController controller = new PullAdController(appContext, slotId, maxCount);
                    controllers.put(slotId, controller);
                    return controller;
                }
            }
        }
    }

    public void remove(int slotId) {
        synchronized (controllers) {
            // Drops the entry without calling clearCache or destroy on the controller.
            controllers.remove(slotId);
        }
    }
}
