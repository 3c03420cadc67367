package com.elbelor.sdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ElbeLorCore {
    /**
     * Placements whose interstitials are blocked while one is ending; a placement leaves the set
     * right before its next interstitial shows.
     */
    private static final Set<String> endingInterstitialBlocking = Collections.synchronizedSet(new HashSet<String>());

    public static void resetEndingInterstitialBlocking(String placement) {
        endingInterstitialBlocking.remove(placement);
    }
}
