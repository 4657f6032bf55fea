/*
 * Builds an ad-choices badge for a native ad inside a RelativeLayout. Every constructor funnels
 * into the NativeAd one, which stores autoPlay and binds once. A null ad hides the view, and a
 * channel-2 ad with real data gets a Facebook AdChoicesView child.
 */
package com.duapps.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.AdChoicesView;

public class DuAdChoicesView extends RelativeLayout {
    private boolean autoPlay;

    public DuAdChoicesView(Context context, DuNativeAd nativeAd) {
        // Requires a non-null DuNativeAd, since it is dereferenced before bindAd's null check;
        // autoPlay defaults to false.
        this(context, nativeAd.getRealSource(), false);
    }

    public DuAdChoicesView(Context context, DuNativeAd nativeAd, boolean autoPlay) {
        this(context, nativeAd.getRealSource(), autoPlay);
    }

    public DuAdChoicesView(Context context, NativeAd nativeAd) {
        this(context, nativeAd, false);
    }

    public DuAdChoicesView(Context context, NativeAd nativeAd, boolean autoPlay) {
        super(context);
        // Set before bindAd, which passes it to the AdChoicesView it creates.
        this.autoPlay = autoPlay;
        bindAd(nativeAd);
    }

    private void bindAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            setVisibility(GONE);
        } else {
            Object realObject = nativeAd.getRealData();
            // Null real data or any other channel type adds no child and leaves visibility
            // unchanged.
            if (realObject != null) {
                switch (nativeAd.getAdChannelType()) {
                    // Facebook channel
                    case 2: {
                        com.facebook.ads.NativeAd content = (com.facebook.ads.NativeAd)realObject;
                        AdChoicesView adChoice = new AdChoicesView(getContext(), content, autoPlay);
                        addView(adChoice);
                    }
                    break;
                }
            }
        }
    }
}
