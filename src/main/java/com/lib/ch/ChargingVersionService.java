/*
 * Reads the charging screen's settings from one private SharedPreferences file. Every getter opens
 * the file afresh and returns the stored value, or its own default when the key was never written.
 * The key names are public so that the code writing the settings uses the same names.
 */
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charging screen's switches, kept in SharedPreferences. A switch that was never written has
 * the default given here.
 */
public final class ChargingVersionService {
    /**
     * Name of the preferences file that every getter reads.
     */
    public static final String PREFERENCES = "charging_version";
    public static final String KEY_STYLE = "charging_style";
    public static final String KEY_KK_BAT_ADV_COUNTRY = "kk_bat_adv_country";
    public static final String KEY_KK_BAT_AD_TIMES = "kk_bat_ad_times";
    public static final String KEY_USE_MULTI = "charging_use_multi";
    public static final String KEY_SHOW_AD = "charging_show_ad";
    public static final String KEY_BAT_PID = "charging_bat_pid";
    public static final String KEY_USE_BAT_SDK = "use_bat_sdk";
    public static final String KEY_ALLOW_KK_AD = "charging_allow_kk_ad";

    private ChargingVersionService() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Because each getter calls this
        // method, a value written elsewhere shows up on the next read.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 0 bubbles, 1 blurred wallpaper, 2 glow.
     */
    public static int getChargingStyle(Context context) {
        // With no value stored, the style is 0.
        return getPreferences(context).getInt(KEY_STYLE, 0);
    }

    /**
     * Country codes joined by "_", for example "US_IN".
     */
    public static String getPrefKkBatAdvCountry(Context context) {
        return getPreferences(context).getString(KEY_KK_BAT_ADV_COUNTRY, "");
    }

    public static int getKKBatAdtimes(Context context) {
        // When never set, this reads as 1.
        return getPreferences(context).getInt(KEY_KK_BAT_AD_TIMES, 1);
    }

    public static boolean charingUseMulti(Context context) {
        // Off unless it was written as true.
        return getPreferences(context).getBoolean(KEY_USE_MULTI, false);
    }

    public static boolean shouldChargingShowAd(Context context) {
        // Ads show unless the setting was written as false.
        return getPreferences(context).getBoolean(KEY_SHOW_AD, true);
    }

    /**
     * "0" means no placement.
     */
    public static String getChargingBatPid(Context context) {
        // With nothing stored, this returns "0".
        return getPreferences(context).getString(KEY_BAT_PID, "0");
    }

    public static boolean isUseBatSDK(Context context) {
        // Defaults to false.
        return getPreferences(context).getBoolean(KEY_USE_BAT_SDK, false);
    }

    public static boolean isChargingAllowKKAd(Context context) {
        // Defaults to true.
        return getPreferences(context).getBoolean(KEY_ALLOW_KK_AD, true);
    }
}
