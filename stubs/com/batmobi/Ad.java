/*
 * Stand-in for the Batmobi ad SDK's ad, not the real SDK.
 */
package com.batmobi;

public class Ad {
    public static final String AD_CREATIVE_SIZE_320X200 = "320x200";
}
