/*
 * load creates a NativeAdsManager for count ads. Its listener drains nextNativeAd into fill until
 * count is reached, then reports any shortfall, and any SDK error, through fail.
 */
package com.duapps.ad.entity.strategy;

import android.content.Context;

import com.facebook.ads.NativeAdsManager;

/**
 * Channel type 2: Facebook native ads through the SDK's ads manager, placement id the slot id.
 */
public class FacebookChannel extends AdChannel {
    private final int slotId;

    public FacebookChannel(int slotId) {
        super(2);
        this.slotId = slotId;
    }

    @Override
    public void load(Context context, final int count, final AdLoadCallback callback) {
        start(count);
        // The slot id, written as decimal text, is the placement id, and count is the number of
        // ads asked of the SDK.
        final NativeAdsManager manager = new NativeAdsManager(context, String.valueOf(slotId), count);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // The manager goes round its ads: stop when the first one comes again.
                com.facebook.ads.NativeAd first = null;
                int filled = 0;
                // first remembers the first ad taken, so seeing it again ends the loop. For
                // example, with count 5 and 3 distinct ads, ads 1 to 3 are filled, the 4th call
                // returns ad 1 again, and the loop breaks with filled at 3, so fail is called.
                while (filled < count) {
                    com.facebook.ads.NativeAd ad = manager.nextNativeAd();
                    if (ad == null || ad == first) {
                        break;
                    }
                    if (first == null) {
                        first = ad;
                    }
                    fill(ad, callback);
                    filled++;
                }
                if (filled < count) {
                    fail("no fill", callback);
                }
            }

            @Override
            public void onAdError(String message) {
                fail(message, callback);
            }
        });
        manager.loadAds();
    }
}
