package com.duapps.ad.entity.strategy;

public final class ChannelConstants {
    public static final AdChannel DEFAULT_CHANNEL = null;
}
