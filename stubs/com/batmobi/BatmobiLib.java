/*
 * Stand-in for the Batmobi ad SDK's entry point, not the real SDK: a load serves the "batmobi"
 * ads of the run's ad file (standin.AdFile) to the request's listener on the main thread.
 */
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import standin.AdFile;

public class BatmobiLib {
    public static void load(final BatAdBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray served = AdFile.ads("batmobi");
                List<Ad> ads = new ArrayList<>();
                for (int i = 0; i < served.length(); i++) {
                    ads.add(new Ad(served.optJSONObject(i)));
                }
                if (ads.isEmpty()) {
                    build.listener.onAdError(new AdError());
                } else {
                    build.listener.onAdLoadFinish(new BatNativeAd(ads, build.listener));
                }
            }
        });
    }
}
