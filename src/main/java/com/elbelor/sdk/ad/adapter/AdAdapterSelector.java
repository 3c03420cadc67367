/*
 * Keeps process-wide adapter state behind one lock: every method is synchronized on the single
 * instance, so lazily made adapters, the cached-interstitial map and the cancel set are read and
 * written only under it.
 */
package com.elbelor.sdk.ad.adapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One adapter per network, made once, since the adapters keep per-placement state. Remembers
 * which adapter holds each placement's cached interstitial and which placements are canceled.
 */
public class AdAdapterSelector {
    private static final AdAdapterSelector instance = new AdAdapterSelector();

    private final Map<String, AdAdapter> adapters = new HashMap<>();
    private final Map<String, AdAdapter> cachedInterstitialAdapters = new HashMap<>();
    private final Set<String> placementsToCancel = new HashSet<>();

    public static AdAdapterSelector getInstance() {
        return instance;
    }

    /**
     * The adapter for "adcolony", "appnexus" or "facebook"; null for any other network.
     */
    public synchronized AdAdapter getAdAdapter(String network) {
        // Reuses the adapter made earlier for this network, so its per-placement state lasts
        // between calls; a null network finds nothing and, failing each equals check, gives null.
        AdAdapter adapter = adapters.get(network);
        if (adapter == null) {
            if ("adcolony".equals(network))
                adapter = new AdColonyAdapter();
            else if ("appnexus".equals(network))
                adapter = new AppNexusAdapter();
            else if ("facebook".equals(network))
                adapter = new FacebookAudienceNetworkAdapter();
            else
                return null;
            // Only known networks are stored; an unknown name is looked up and rejected anew on
            // each call.
            adapters.put(network, adapter);
        }
        return adapter;
    }

    public synchronized void pushCachedInterstitialAdapter(String placement, AdAdapter adapter) {
        // Replaces any adapter stored earlier, so a placement maps to at most one adapter with its
        // cached interstitial.
        cachedInterstitialAdapters.put(placement, adapter);
    }

    public synchronized AdAdapter getCachedInterstitialAdapter(String placement) {
        return cachedInterstitialAdapters.get(placement);
    }

    /**
     * Set by AdManager.cancelInterstitial and removed by AdManager.openInterstitial before it
     * opens; adding a placement twice still takes only one unregister to clear it.
     */
    public synchronized void registerPlacementToCancel(String placement) {
        placementsToCancel.add(placement);
    }

    public synchronized void unregisterPlacementToCancel(String placement) {
        placementsToCancel.remove(placement);
    }

    public synchronized boolean isPlacementRegisteredToCancel(String placement) {
        return placementsToCancel.contains(placement);
    }
}
