/*
 * Holds one shared DuChannel, used as a lookup key by type.
 */
package com.duapps.ad.entity.strategy;

public final class ChannelConstants {
    /** Equals the default channel of every controller. */
    public static final AdChannel DEFAULT_CHANNEL = new DuChannel();
}
