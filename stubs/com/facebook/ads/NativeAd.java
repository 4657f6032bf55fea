/*
 * Stand-in for the Facebook Audience Network native ad, not the real SDK: one ad served from the
 * run's ad file (standin.AdFile); a click on its registered view opens the ad's link.
 */
package com.facebook.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

public class NativeAd {
    private final JSONObject data;

    /**
     * Built from one JSON entry here, whereas the SDK's NativeAd is made from a context and a
     * placement id and fetches its own ad.
     */
    public NativeAd(JSONObject data) {
        this.data = data;
    }

    public String getAdTitle() {
        return data.optString("title", null);
    }

    public String getAdBody() {
        return data.optString("body", null);
    }

    public String getAdIconUrl() {
        return data.optString("icon", null);
    }

    /**
     * Only sets a click listener that opens the link, whereas the SDK's registration also reports
     * impressions and clicks.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
