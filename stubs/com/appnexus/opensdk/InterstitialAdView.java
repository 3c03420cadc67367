/*
 * Stand-in for the AppNexus SDK, which is not served here: it serves no real ads. A load fills
 * when its placement id is set and fails otherwise; every answer is posted to the main looper.
 */
package com.appnexus.opensdk;

import android.content.Context;

/**
 * show() plays the ad to its end as a viewer who watches it all and closes it.
 */
public class InterstitialAdView extends AdView {
    public InterstitialAdView(Context context) {
        super(context);
    }

    public boolean show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdExpanded(InterstitialAdView.this);
                adListener.onAdCollapsed(InterstitialAdView.this);
            }
        });
        return true;
    }
}
