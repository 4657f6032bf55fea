/*
 * Stand-in for the Batmobi ad SDK's ad types, not the real SDK.
 */
package com.batmobi;

public enum BatAdType {
    NATIVE;

    public int getType() {
        return ordinal();
    }
}
