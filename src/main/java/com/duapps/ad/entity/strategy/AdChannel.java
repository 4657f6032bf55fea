/*
 * A channel records counts for each load, keeps every ad it produced, and reports each ad to that
 * load's callback. Subclasses call start at the top of load, then fill once per ad, and fail on a
 * shortfall or an error. equals and hashCode go by type alone, so any two instances of one
 * subclass match as list keys.
 */
package com.duapps.ad.entity.strategy;

import android.content.Context;

import com.duapps.ad.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad network a pull controller loads from. Channels are equal when they are of one type, so
 * a controller's channel equals the matching ChannelConstants one. The counts are those of the
 * latest load.
 */
public abstract class AdChannel {
    private final int type;
    /**
     * Guarded by its own lock because fill can run on a worker thread, as in DuChannel, while
     * clear runs on another.
     */
    private final List<NativeAd> ads = new ArrayList<>();
    private int channelCount;
    private int filledCount;

    protected AdChannel(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }

    /** Ads asked of this channel. */
    public int getChannelCount() {
        return channelCount;
    }

    /** Ads this channel gave. */
    public int getFilledCount() {
        return filledCount;
    }

    /**
     * Loads up to count ads: each reaches callback.onAdLoaded; a shortfall ends in onChannelError.
     */
    public abstract void load(Context context, int count, AdLoadCallback callback);

    /**
     * Resets only the counts for a new load. Ads from earlier loads stay in ads until clear.
     */
    void start(int count) {
        channelCount = count;
        filledCount = 0;
    }

    void fill(Object realData, AdLoadCallback callback) {
        // Each ad keeps the callback it was loaded with, so its later clicks reach that same
        // listener.
        NativeAd ad = new NativeAd(this, realData, callback);
        synchronized (ads) {
            ads.add(ad);
        }
        filledCount++;
        callback.onAdLoaded(ad);
    }

    void fail(String message, AdLoadCallback callback) {
        // The code is always NO_FILL whatever the cause; the network's own message becomes the
        // text.
        callback.onChannelError(this, new AdError(AdError.NO_FILL, message));
    }

    /** Drops the loaded ads. */
    public void clear() {
        synchronized (ads) {
            ads.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdChannel && ((AdChannel) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public String toString() {
        // For example, "channel2[3/5]" means the Facebook channel gave 3 of the 5 ads asked in its
        // latest load.
        return "channel" + type + "[" + filledCount + "/" + channelCount + "]";
    }
}
