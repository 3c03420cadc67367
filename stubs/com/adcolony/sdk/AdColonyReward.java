/*
 * Stand-in for the AdColony SDK, which is not served here: it serves no real ads. A zone given to
 * configure fills, any other does not; every answer is posted to the main looper.
 */
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneID;
    private final boolean success;
    private final String rewardName;
    private final int rewardAmount;

    public AdColonyReward(String zoneID, boolean success, String rewardName, int rewardAmount) {
        this.zoneID = zoneID;
        this.success = success;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getZoneID() {
        return zoneID;
    }

    public boolean success() {
        return success;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
