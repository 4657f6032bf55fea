/*
 * The default channel, type 1. load resets the counts, then a new thread fetches up to count ads
 * from DuAdServer.request, fills each one, and calls fail once if fewer came back.
 */
package com.duapps.ad.entity.strategy;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import standin.DuAdServer;

/**
 * The default channel: the ad server's own ads, asked off the main thread.
 */
public class DuChannel extends AdChannel {
    public DuChannel() {
        super(1);
    }

    @Override
    public void load(Context context, final int count, final AdLoadCallback callback) {
        start(count);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> ads = DuAdServer.request(count);
                for (JSONObject ad : ads) {
                    fill(ad, callback);
                }
                // All callbacks here run on the worker thread. For example, asking for 3 and
                // getting 1 gives one onAdLoaded, then one onChannelError.
                if (ads.size() < count) {
                    fail("no fill", callback);
                }
            }
        }).start();
    }
}
