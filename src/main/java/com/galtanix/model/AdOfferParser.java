package com.galtanix.model;

import com.batmobi.BatNativeAd;

import java.util.List;

public final class AdOfferParser {
    public static void parse(BatNativeAd ad, List<AdOffer> offers) {
    }
}
