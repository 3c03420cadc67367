package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.AdDimension;

/**
 * One network to try for an app placement: the network's own placement id, the ad's size, the
 * reward it gives and how long its cached interstitial stays valid.
 */
public class PassbackItem {
    private final String network;
    private final String placement;
    private final String originalPlacement;
    private final AdDimension adDimension;
    private final String rewardName;
    private final int rewardAmount;
    private final long cacheLifetimeMillis;
    private long cacheTimestamp;

    public PassbackItem(String network, String placement, String originalPlacement, AdDimension adDimension,
                        String rewardName, int rewardAmount, long cacheLifetimeMillis) {
        this.network = network;
        this.placement = placement;
        this.originalPlacement = originalPlacement;
        this.adDimension = adDimension;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.cacheLifetimeMillis = cacheLifetimeMillis;
    }

    public AdAdapter getAdAdapter() {
        return AdAdapterSelector.getInstance().getAdAdapter(network);
    }

    public String getPlacement() {
        return placement;
    }

    public String getOriginalPlacement() {
        return originalPlacement;
    }

    public AdDimension getAdDimension() {
        return adDimension;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }

    /**
     * Valid for the cache lifetime from the timestamp; never before a timestamp is set.
     */
    public boolean isValidCache() {
        return cacheTimestamp > 0 && System.currentTimeMillis() - cacheTimestamp < cacheLifetimeMillis;
    }
}
