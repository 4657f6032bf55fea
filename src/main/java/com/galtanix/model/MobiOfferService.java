/*
 * Reads the offers and the country from the private "mobi_offer" preferences. getOffers parses the
 * stored JSON again on every call and returns new AdOffer objects each time.
 */
package com.galtanix.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The offers and the country kept in SharedPreferences. The offers are a JSON array of objects
 * with "title", "description", "icon", "facebook_id" and "url".
 */
public final class MobiOfferService {
    public static final String PREFERENCES = "mobi_offer";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_OFFERS = "offers";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The kept upper-case country code, empty when none is kept.
     */
    public static String getCountry(Context context) {
        // Returns the stored string as it is; nothing is upper-cased here.
        return getPreferences(context).getString(KEY_COUNTRY, "");
    }

    public static ArrayList<AdOffer> getOffers(Context context) throws JSONException {
        // A missing key reads as "[]" and gives an empty list. Malformed JSON, or an element that
        // is not an object, throws JSONException to the caller.
        JSONArray array = new JSONArray(getPreferences(context).getString(KEY_OFFERS, "[]"));
        ArrayList<AdOffer> offers = new ArrayList<AdOffer>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            AdOffer offer = new AdOffer();
            // optString returns "" for a missing key, so these fields are empty rather than null;
            // adData is left null.
            offer.title = item.optString("title");
            offer.description = item.optString("description");
            offer.iconUrl = item.optString("icon");
            offer.facebookId = item.optString("facebook_id");
            offer.url = item.optString("url");
            offers.add(offer);
        }
        return offers;
    }
}
