/*
 * Turns each Ad of a BatNativeAd into an AdOffer with its name, description and icon, and keeps
 * the Ad itself. url and facebookId are left null.
 */
package com.galtanix.model;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;

import java.util.List;

public final class AdOfferParser {
    /**
     * Adds one offer per ad of the Bat native ad; a null ad adds none.
     */
    public static void parse(BatNativeAd ad, List<AdOffer> offers) {
        if (ad == null) {
            return;
        }
        // Appends to the caller's list without clearing it, so earlier entries stay.
        for (Ad data : ad.getAds()) {
            AdOffer offer = new AdOffer();
            offer.title = data.getName();
            offer.description = data.getDescription();
            offer.iconUrl = data.getIcon();
            offer.adData = data;
            offers.add(offer);
        }
    }
}
