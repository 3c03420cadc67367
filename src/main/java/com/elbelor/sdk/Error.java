/*
 * Lists the SDK's error codes, each with the fixed message that AdManager passes to the app's
 * listener as errorMessage; tests compare this text, such as "Requested too soon".
 */
package com.elbelor.sdk;

public final class Error {
    public enum ErrorCode {
        VPErrorTypeNoAd("No ad is available"),
        VPErrorTypeRequestedTooSoon("Requested too soon"),
        VPErrorTypeCachedInterstitialExists("A cached interstitial exists"),
        VPErrorTypeCanceledByHandler("Canceled by handler");

        private final String errorMessage;

        ErrorCode(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
