/*
 * Wraps one channel NativeAd, which callers reach through getRealSource. The wrapped ad never
 * changes.
 */
package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

public class DuNativeAd {
    private final NativeAd realSource;

    public DuNativeAd(NativeAd realSource) {
        this.realSource = realSource;
    }

    public NativeAd getRealSource() {
        return realSource;
    }
}
