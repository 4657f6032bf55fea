/*
 * Stand-in for the Facebook Audience Network ad-choices view (obfuscated name b_2), not the real
 * SDK.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {
    public b_2(Context context, y nativeAd, boolean expandable) {
        super(context);
    }
}
