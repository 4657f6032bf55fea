/*
 * Keeps one process-wide holder of the charging screen's native ads. getInstance makes the
 * singleton and, as long as nothing has loaded, starts a load of three ads under the
 * "charging_native" placement. Only a successful load stores the manager and broadcasts the update
 * action, so receivers should read getAdsManager after that broadcast. A failed load is only
 * logged, and the next getInstance call tries again.
 */
package com.lib.facebookad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.NativeAdsManager;

/**
 * Loads the charging screen's Facebook native ads and, when they arrive, sends
 * {@code <package>.UPDATE_FACEBOOK_AD.ACTION}.
 */
public final class FacebookAdManager {
    private static final String TAG = "FacebookAdManager";
    private static final String PLACEMENT_ID = "charging_native";
    private static final int AD_COUNT = 3;

    private static FacebookAdManager instance;

    /**
     * Set only in onAdsLoaded. It stays null while a load is still running, so a load started by
     * an earlier call does not stop later calls from starting another.
     */
    private NativeAdsManager adsManager;

    /**
     * While no ads are loaded, each call starts a load.
     */
    public static synchronized FacebookAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        if (instance.adsManager == null) {
            // Uses the application context so that the listener, which keeps the context, does not
            // hold on to an activity.
            instance.load(context.getApplicationContext());
        }
        return instance;
    }

    private void load(final Context context) {
        final NativeAdsManager manager = new NativeAdsManager(context, PLACEMENT_ID, AD_COUNT);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Each load keeps its own manager object. If more than one load is running, each
                // one that succeeds replaces the stored manager and sends the broadcast again.
                adsManager = manager;
                context.sendBroadcast(new Intent(context.getPackageName() + ".UPDATE_FACEBOOK_AD.ACTION"));
            }

            @Override
            public void onAdError(String message) {
                // adsManager stays null, so the next getInstance call starts a new load.
                Log.d(TAG, "load failed: " + message);
            }
        });
        manager.loadAds();
    }

    /**
     * The loaded ads, or null while none is loaded.
     */
    public NativeAdsManager getAdsManager() {
        return adsManager;
    }
}
