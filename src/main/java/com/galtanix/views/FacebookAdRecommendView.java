package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.ads.y;
import com.galtanix.model.AdOffer;

public class FacebookAdRecommendView extends RelativeLayout {
    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNativeAd(y nativeAd, Context context) {
    }

    public void bindOffer(AdOffer offer) {
    }

    public void bindBatOffer(AdOffer offer) {
    }

    public void prepare() {
    }

    public void showContent() {
    }

    public void setTextColor(int color) {
    }
}
