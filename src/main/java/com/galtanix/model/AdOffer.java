/*
 * Plain mutable holder for one ad's texts and links. Which fields are set depends on the source:
 * MobiOfferService or AdOfferParser.
 */
package com.galtanix.model;

import com.batmobi.Ad;

/**
 * An ad shown on the charging screen: a kept offer or a Bat ad.
 */
public class AdOffer {
    public String title;
    public String description;
    public String iconUrl;
    /**
     * Set for an offer shown in the Facebook-style view.
     */
    public String facebookId;
    /**
     * The Bat ad this offer came from; the Bat SDK handles its clicks.
     */
    public Ad adData;
    /**
     * The link a click on an offer opens.
     */
    public String url;
}
