/*
 * Stand-in for the Facebook Audience Network media view, not the real SDK.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void a(boolean autoPlay) {
    }

    public void a(y nativeAd) {
    }

    public void a(x listener) {
    }
}
