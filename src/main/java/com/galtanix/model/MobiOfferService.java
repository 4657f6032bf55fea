package com.galtanix.model;

import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;

public final class MobiOfferService {
    public static String getCountry(Context context) {
        return null;
    }

    public static ArrayList<AdOffer> getOffers(Context context) throws JSONException {
        return new ArrayList<>();
    }
}
