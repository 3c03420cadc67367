/*
 * Bundles the immutable inputs of one banner-style ad request: the context, the app placement, the
 * requested size, the app's listener and a callback-timing flag.
 */
package com.elbelor.sdk.ad;

import android.content.Context;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdListener;

public class AdRequestOptions {
    private final Context context;
    private final String placement;
    /**
     * The size asked of the network, such as AdDimension.BANNER or a custom 728x90.
     */
    private final AdDimension dimension;
    /**
     * Hears adPrepared or adNotFound; in SdkExample the example itself is this listener.
     */
    private final AdListener listener;
    /**
     * Read through isCallbackBeforeCachingAssets; SdkExample passes false.
     */
    private final boolean callbackBeforeCachingAssets;

    public AdRequestOptions(Context context, String placement, AdDimension dimension, AdListener listener,
                            boolean callbackBeforeCachingAssets) {
        this.context = context;
        this.placement = placement;
        this.dimension = dimension;
        this.listener = listener;
        this.callbackBeforeCachingAssets = callbackBeforeCachingAssets;
    }

    public Context getContext() {
        return context;
    }

    public String getPlacement() {
        return placement;
    }

    public AdDimension getDimension() {
        return dimension;
    }

    public AdListener getListener() {
        return listener;
    }

    public boolean isCallbackBeforeCachingAssets() {
        return callbackBeforeCachingAssets;
    }
}
