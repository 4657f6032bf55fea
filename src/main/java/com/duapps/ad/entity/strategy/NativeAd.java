/*
 * Ties a network's ad object to the channel that produced it and to the load callback. This lets
 * callers read the channel type and sends clicks back to that callback along with the channel.
 */
package com.duapps.ad.entity.strategy;

import android.view.View;

/**
 * An ad one channel loaded.
 */
public class NativeAd {
    private final AdChannel channel;
    private final Object realData;
    private final AdLoadCallback callback;

    public NativeAd(AdChannel channel, Object realData, AdLoadCallback callback) {
        this.channel = channel;
        this.realData = realData;
        this.callback = callback;
    }

    /** The network's own ad: a com.facebook.ads.NativeAd for type 2, a JSONObject for the default. */
    public Object getRealData() {
        return realData;
    }

    public int getAdChannelType() {
        // 2 for the Facebook channel, 1 for the default channel.
        return channel.getType();
    }

    /** A click on view is reported as a click on this ad. */
    public void registerViewForInteraction(View view) {
        // Replaces any click listener the view already had. Each click calls onAdClick with this
        // ad's channel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClick(channel);
            }
        });
    }
}
