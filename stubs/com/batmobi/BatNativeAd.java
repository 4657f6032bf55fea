/*
 * Stand-in for the Batmobi ad SDK's native ad, not the real SDK.
 */
package com.batmobi;

import android.view.View;

public class BatNativeAd {
    public void registerView(View view, Ad ad) {
    }
}
