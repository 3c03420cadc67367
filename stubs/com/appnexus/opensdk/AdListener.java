/*
 * Stand-in for the AppNexus SDK, which is not served here: it serves no real ads. A load fills
 * when its placement id is set and fails otherwise; every answer is posted to the main looper.
 */
package com.appnexus.opensdk;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdExpanded(AdView adView);

    void onAdCollapsed(AdView adView);

    void onAdClicked(AdView adView);
}
