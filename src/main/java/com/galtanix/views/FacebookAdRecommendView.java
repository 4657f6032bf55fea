/*
 * Builds on MobiAdRecommendView's bind. A Facebook ad's title, body and icon URL are copied into a
 * new AdOffer, while offers are passed straight through. Only bindNativeAd records the Facebook
 * ad, so prepare only registers clicks once a Facebook ad has been bound.
 */
package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.charginscreen.R;
import com.facebook.ads.NativeAd;
import com.galtanix.model.AdOffer;

/**
 * An ad in the Facebook native style: icon, title and description of a Facebook ad or an offer,
 * bound like the Mobi view.
 */
public class FacebookAdRecommendView extends MobiAdRecommendView {
    /**
     * Holds the last Facebook ad bound. Binding an offer leaves it set, so a later prepare still
     * registers it.
     */
    private NativeAd nativeAd;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNativeAd(NativeAd nativeAd, Context context) {
        this.nativeAd = nativeAd;
        AdOffer offer = new AdOffer();
        offer.title = nativeAd.getAdTitle();
        offer.description = nativeAd.getAdBody();
        offer.iconUrl = nativeAd.getAdIconUrl();
        bind(offer);
    }

    public void bindOffer(AdOffer offer) {
        bind(offer);
    }

    /**
     * Binds like an offer; the Bat SDK's registerView gives the clicks.
     */
    public void bindBatOffer(AdOffer offer) {
        bind(offer);
    }

    /**
     * Lets a bound Facebook ad take the clicks on this view.
     */
    public void prepare() {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(this);
        }
    }

    /**
     * Fades the ad in.
     */
    public void showContent() {
        // Plays the platform fade-in on the whole view.
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    /**
     * Colours the title and description views, found by id in this view's layout.
     */
    public void setTextColor(int color) {
        ((TextView) findViewById(R.id.ad_title)).setTextColor(color);
        ((TextView) findViewById(R.id.ad_description)).setTextColor(color);
    }
}
