/*
 * Stand-in for the AdColony SDK, which is not served here: it serves no real ads. A zone given to
 * configure fills, any other does not; every answer is posted to the main looper.
 */
package com.adcolony.sdk;

/**
 * The zone of a request that was not filled; the adapters read nothing of it.
 */
public class AdColonyZone {
}
