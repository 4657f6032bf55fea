/*
 * Stand-in for the Batmobi ad SDK's ad, not the real SDK: one "batmobi" ad of the run's ad file
 * (standin.AdFile).
 */
package com.batmobi;

import org.json.JSONObject;

public class Ad {
    public static final String AD_CREATIVE_SIZE_320X200 = "320x200";

    private final JSONObject data;

    Ad(JSONObject data) {
        this.data = data;
    }

    public String getName() {
        return data.optString("title", null);
    }

    public String getDescription() {
        return data.optString("description", null);
    }

    public String getIcon() {
        return data.optString("icon", null);
    }

    String getClickUrl() {
        return data.optString("url", null);
    }
}
