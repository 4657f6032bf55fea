/*
 * What a channel reports during a load: each ad, clicks on its ads, and a shortfall or error.
 */
package com.duapps.ad.entity.strategy;

import com.duapps.ad.AdError;

public interface AdLoadCallback {
    void onAdLoaded(NativeAd ad);

    void onAdClick(AdChannel channel);

    void onChannelError(AdChannel channel, AdError error);
}
