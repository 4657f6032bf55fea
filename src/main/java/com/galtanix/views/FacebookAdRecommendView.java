package com.galtanix.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.charginscreen.R;
import com.facebook.ads.y;
import com.galtanix.model.AdOffer;
import com.image.loader.ImageLoader;

/**
 * An ad in the Facebook native style: icon, title and description of a Facebook ad or an offer.
 * Needs a layout with ad_title, ad_description and ad_icon.
 */
public class FacebookAdRecommendView extends RelativeLayout {
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private y nativeAd;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNativeAd(y nativeAd, Context context) {
        this.nativeAd = nativeAd;
        bind(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdIconUrl());
    }

    public void bindOffer(AdOffer offer) {
        bind(offer.title, offer.description, offer.iconUrl);
    }

    /**
     * Binds like an offer; the Bat SDK's registerView gives the clicks.
     */
    public void bindBatOffer(AdOffer offer) {
        bindOffer(offer);
    }

    private void bind(String title, String description, String iconUrl) {
        titleView.setText(title);
        descView.setText(description);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.with(getContext()).load(iconUrl).placeholder(R.mipmap.ad_icon_placeholder).into(iconView);
        }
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
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
        descView.setTextColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.ad_title);
        descView = (TextView) findViewById(R.id.ad_description);
        iconView = (ImageView) findViewById(R.id.ad_icon);
    }
}
