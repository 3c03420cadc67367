/*
 * Describes one reward given to the app through onRequestedReward, as an immutable type, name and
 * amount; Video is the only type.
 */
package com.elbelor.sdk;

public class VPReward {
    public enum RewardType {
        Video
    }

    private final RewardType type;
    private final String name;
    private final int amount;

    public VPReward(RewardType type, String name, int amount, Object data) {
        this.type = type;
        this.name = name;
        this.amount = amount;
    }

    public RewardType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
