/*
 * Pairs an app placement with the ads prepared for it, as handed to AdListener.adPrepared; the
 * list is kept as given, not copied.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;

public class AdContainer {
    private final String placement;
    private final ArrayList<Ad> ads;

    public AdContainer(String placement, ArrayList<Ad> ads) {
        this.placement = placement;
        this.ads = ads;
    }

    public String getPlacement() {
        return placement;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }
}
