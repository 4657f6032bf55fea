package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.entity.strategy.AdChannel;

public class PullAdController implements IDuAdController {
    static final String TAG = "PullAdController";
    DuAdDataCallback dataCallback;
    boolean loading;

    public PullAdController(Context context, int slotId, int maxCount) {
    }

    static void retryWithChannel(PullAdController controller, int count, AdChannel channel) {
    }

    @Override
    public void load() {
    }

    @Override
    public void setDuAdDataCallback(DuAdDataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void destroy() {
    }
}
