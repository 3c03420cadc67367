/*
 * Stand-in for the AppNexus SDK, which is not served here: it serves no real ads. A load fills
 * when its placement id is set and fails otherwise; every answer is posted to the main looper.
 */
package com.appnexus.opensdk;

public enum ResultCode {
    UNABLE_TO_FILL
}
