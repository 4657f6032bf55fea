/*
 * Stand-in for the Batmobi ad SDK's entry point, not the real SDK.
 */
package com.batmobi;

public class BatmobiLib {
    public static void load(BatAdBuild build) {
    }
}
