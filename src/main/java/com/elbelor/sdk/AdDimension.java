/*
 * Holds an ad's width and height as fixed ints, with two common sizes shared as constants.
 */
package com.elbelor.sdk;

public class AdDimension {
    public static final AdDimension BANNER = new AdDimension(320, 50);
    public static final AdDimension MEDIUM_RECTANGLE = new AdDimension(300, 250);

    private final int placementWidth;
    private final int placementHeight;

    /**
     * Width comes first, so new AdDimension(728, 90) is 728 wide and 90 high.
     */
    public AdDimension(int placementWidth, int placementHeight) {
        this.placementWidth = placementWidth;
        this.placementHeight = placementHeight;
    }

    public int getPlacementWidth() {
        return placementWidth;
    }

    public int getPlacementHeight() {
        return placementHeight;
    }
}
