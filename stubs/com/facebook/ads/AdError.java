/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here: it serves no real
 * ads. A load fills when its placement id is set and errs otherwise; every answer is posted to the
 * main looper.
 */
package com.facebook.ads;

public class AdError {
}
