/*
 * Stand-in for the AdColony SDK, which is not served here: it serves no real ads. A zone given to
 * configure fills, any other does not; every answer is posted to the main looper.
 */
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {
    void onRequestFilled(AdColonyInterstitial ad);

    void onRequestNotFilled(AdColonyZone zone);

    void onOpened(AdColonyInterstitial ad);

    void onClosed(AdColonyInterstitial ad);

    void onExpiring(AdColonyInterstitial ad);
}
