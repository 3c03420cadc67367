/*
 * Stand-in for the AdColony SDK, which is not served here: it serves no real ads. A zone given to
 * configure fills, any other does not; every answer is posted to the main looper.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * show() plays the ad to its end as a viewer who watches it all and closes it. A shown ad is
 * used up.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null)
                    rewardListener.onReward(new AdColonyReward(zoneId, true, null, 0));
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
