package com.galtanix.model;

import com.batmobi.Ad;

public class AdOffer {
    public String title;
    public String description;
    public String iconUrl;
    public String facebookId;
    public Ad adData;
}
