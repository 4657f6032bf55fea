/*
 * Loads ads for one slot from an ordered list of channels. load asks the first channel for
 * maxCount ads through a ControllerAdListener. retryWithChannel hands a given count to the channel
 * after the one named. Channels are found by equality, which AdChannel bases on type alone.
 * clearCache empties every channel, and destroy also drops the data callback.
 */
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.entity.strategy.AdChannel;
import com.duapps.ad.entity.strategy.DuChannel;
import com.duapps.ad.entity.strategy.FacebookChannel;

import java.util.Arrays;
import java.util.List;

/**
 * Loads a slot's ads from its channels, the Facebook one first and the default one last.
 */
public class PullAdController implements IDuAdController {
    static final String TAG = "PullAdController";
    DuAdDataCallback dataCallback;
    boolean loading;
    private final Context context;
    private final int maxCount;
    private final List<AdChannel> channels;

    public PullAdController(Context context, int slotId, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        // Order matters: load always asks index 0 first, and retryWithChannel moves on by
        // position, so the default channel is tried last.
        channels = Arrays.asList(new FacebookChannel(slotId), new DuChannel());
    }

    /**
     * Asks the channel after channel for count ads.
     */
    static void retryWithChannel(PullAdController controller, int count, AdChannel channel) {
        // indexOf uses AdChannel.equals, so channel can be any instance of the same type. For
        // example, ChannelConstants.DEFAULT_CHANNEL finds the DuChannel at index 1.
        AdChannel next = controller.channels.get(controller.channels.indexOf(channel) + 1);
        next.load(controller.context, count, new ControllerAdListener(controller));
    }

    /**
     * Asks the first channel for maxCount ads; its shortfall moves on to the next channel through
     * retryWithChannel. Results go to the data callback.
     */
    @Override
    public void load() {
        loading = true;
        channels.get(0).load(context, maxCount, new ControllerAdListener(this));
    }

    @Override
    public void setDuAdDataCallback(DuAdDataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void clearCache() {
        for (AdChannel channel : channels) {
            channel.clear();
        }
    }

    @Override
    public void destroy() {
        // The channels' ads are cleared first. dataCallback then stays null until
        // setDuAdDataCallback is called again.
        clearCache();
        dataCallback = null;
    }
}
