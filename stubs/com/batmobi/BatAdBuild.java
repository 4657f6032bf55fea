/*
 * Stand-in for the Batmobi ad SDK's request, not the real SDK.
 */
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    public static class Builder {
        public Builder(Context context, String placementId, int adType, IAdListener listener) {
        }

        public Builder setCreatives(String... sizes) {
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild();
        }
    }
}
