/*
 * Stand-in for the Batmobi ad SDK's native ad, not the real SDK: the ads of one load; a click on a
 * registered view opens the ad's link and tells the load's listener.
 */
package com.batmobi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

public class BatNativeAd {
    private final List<Ad> ads;
    private final IAdListener listener;

    BatNativeAd(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, final Ad ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                listener.onAdClicked();
            }
        });
    }
}
