/*
 * Stand-in for the Facebook Audience Network native ads manager, not the real SDK: it serves the
 * "facebook" ads of the run's ad file (standin.AdFile), at most the count asked for, and reports
 * to its listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import standin.AdFile;

public class NativeAdsManager {
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    /**
     * Context and placement id are ignored, whereas the SDK requests ads for that placement.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray served = AdFile.ads("facebook");
                ads.clear();
                next = 0;
                for (int i = 0; i < served.length() && i < count; i++) {
                    ads.add(new NativeAd(served.optJSONObject(i)));
                }
                if (listener == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    // The error arrives as the plain text "no fill", whereas the SDK's listener
                    // receives an AdError object.
                    listener.onAdError("no fill");
                } else {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /**
     * The next loaded ad, going round the loaded ones; null while none is loaded.
     */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(next % ads.size());
        next++;
        return ad;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(String message);
    }
}
