/*
 * Stand-in for the Batmobi ad SDK's request, not the real SDK: it carries the listener that
 * BatmobiLib.load reports to.
 */
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    final IAdListener listener;

    BatAdBuild(IAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final IAdListener listener;

        /**
         * Context, placement id and ad type are dropped here, and every load serves the same ads,
         * whereas the SDK requests ads for the placement given.
         */
        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.listener = listener;
        }

        public Builder setCreatives(String... sizes) {
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild(listener);
        }
    }
}
