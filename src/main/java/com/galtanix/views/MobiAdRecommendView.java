/*
 * Shows one ad offer as a row with a title, a description and an icon. onFinishInflate looks up
 * those child views, so bind() works only on an instance inflated from a layout that contains
 * them. bind() sets the texts and loads the icon by URL.
 */
package com.galtanix.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtanix.model.AdOffer;
import com.example.charginscreen.R;
import com.image.loader.ImageLoader;

public class MobiAdRecommendView extends RelativeLayout {
    private TextView titleView;
    private TextView descView;


    private ImageView iconView;


    public MobiAdRecommendView(Context context) {
        super(context);
    }

    public MobiAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobiAdRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MobiAdRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must follow inflation, since the child views are found in onFinishInflate; an empty icon URL
     * leaves the icon from the layout.
     */
    public final void bind(AdOffer data) {
        titleView.setText(data.title);
        descView.setText(data.description);
        if (!TextUtils.isEmpty(data.iconUrl)) {
            // The placeholder shows while the icon URL loads.
            ImageLoader.with(getContext()).load(data.iconUrl).placeholder(R.mipmap.ad_icon_placeholder).into(iconView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.ad_title);
        descView = findViewById(R.id.ad_description);
        iconView = findViewById(R.id.ad_icon);
    }
}
