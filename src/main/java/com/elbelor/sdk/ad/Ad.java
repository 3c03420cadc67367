/*
 * Holds one prepared ad: its placement and size, fixed at construction, and two mutable parts, a
 * flag for whether its validity was checked and the representer that VPAdView uses to show it.
 */
package com.elbelor.sdk.ad;

import com.elbelor.sdk.AdDimension;

/**
 * One prepared ad. Its network SDK has already loaded the ad's view, which the representer shows.
 */
public class Ad {
    private final String placement;
    private final AdDimension dimension;
    private boolean validChecked;
    private AdViewRepresenter adViewRepresenter;

    public Ad(String placement, AdDimension dimension) {
        this.placement = placement;
        this.dimension = dimension;
    }

    public String getPlacement() {
        return placement;
    }

    public AdDimension getDimension() {
        return dimension;
    }

    public boolean isValidChecked() {
        return validChecked;
    }

    public void setValidChecked(boolean validChecked) {
        this.validChecked = validChecked;
    }

    public AdViewRepresenter getAdViewRepresenter() {
        return adViewRepresenter;
    }

    /**
     * Must be set before the ad reaches VPAdView, whose show, resume, pause and destroy all call
     * through the representer.
     */
    public void setAdViewRepresenter(AdViewRepresenter adViewRepresenter) {
        this.adViewRepresenter = adViewRepresenter;
    }
}
