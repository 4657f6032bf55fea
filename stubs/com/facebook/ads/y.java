/*
 * Stand-in for the Facebook Audience Network native ad (obfuscated name y), not the real SDK:
 * one ad served from the run's ad file (standin.AdFile).
 */
package com.facebook.ads;

import org.json.JSONObject;

public class y {
    private final JSONObject data;

    public y(JSONObject data) {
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
}
