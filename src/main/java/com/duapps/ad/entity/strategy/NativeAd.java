package com.duapps.ad.entity.strategy;

public interface NativeAd {
    Object getRealData();

    int getAdChannelType();
}
