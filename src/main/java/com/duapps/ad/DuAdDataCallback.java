/*
 * Receives a controller's results: each loaded ad, ad clicks, and load errors.
 */
package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

public interface DuAdDataCallback {
    void onAdLoaded(NativeAd ad);

    void onAdClick();

    void onAdError(AdError error);
}
