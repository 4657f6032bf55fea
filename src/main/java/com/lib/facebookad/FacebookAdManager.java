package com.lib.facebookad;

import android.content.Context;

import com.facebook.ads.ai;

public final class FacebookAdManager {
    private static FacebookAdManager instance;

    public static synchronized FacebookAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        return instance;
    }

    public ai getAdsManager() {
        return null;
    }
}
