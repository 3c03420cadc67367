package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;

import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.ElbeLor.ElbeLorListener;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackController;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

/**
 * Starts the interstitial flows of the app's placements and reports their results to the app's
 * listener on the main thread. The passbacks of a placement come from the caller.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Shows the placement's valid cached interstitial through the adapter that cached it, or else
     * runs the passbacks in order until one opens.
     */
    public void openInterstitial(Activity activity, String placement, ArrayList<PassbackItem> passbacks) {
        AdAdapterSelector selector = AdAdapterSelector.getInstance();
        selector.unregisterPlacementToCancel(placement);

        AdAdapter cachedAdapter = selector.getCachedInterstitialAdapter(placement);
        if (cachedAdapter != null && cachedAdapter.hasCachedInterstitial(placement, null))
            cachedAdapter.openInterstitial(activity, cachedAdapter.getCachedPassbackItem(placement, null), new PassbackController(passbacks));
        else
            AdAdapter.openInterstitialNext(activity, placement, new PassbackController(passbacks));
    }

    public void cacheInterstitial(Context context, String placement, ArrayList<PassbackItem> passbacks) {
        AdAdapter.cacheInterstitialNext(context, placement, new PassbackController(passbacks));
    }

    /**
     * An interstitial of this placement that loads from now on is not shown, until the placement
     * is opened again.
     */
    public void cancelInterstitial(String placement) {
        AdAdapterSelector.getInstance().registerPlacementToCancel(placement);
    }

    public void executeCallbackToCachedInterstitial(final String placement) {
        runWithListener(new ListenerCall() {
            @Override
            public void call(ElbeLor vp, ElbeLorListener listener) {
                listener.onCachedInterstitial(vp, placement);
            }
        });
    }

    public void executeCallbackFailedToCacheInterstitial(final String placement, final ErrorCode errorCode) {
        runWithListener(new ListenerCall() {
            @Override
            public void call(ElbeLor vp, ElbeLorListener listener) {
                listener.onFailedToCacheInterstitial(vp, placement, errorCode.getErrorMessage());
            }
        });
    }

    public void executeCallbackFailedToOpenInterstitial(Activity activity, final String placement, final ErrorCode errorCode) {
        runWithListener(new ListenerCall() {
            @Override
            public void call(ElbeLor vp, ElbeLorListener listener) {
                listener.onFailedToOpenInterstitial(vp, placement, errorCode.getErrorMessage());
            }
        });
    }

    private interface ListenerCall {
        void call(ElbeLor vp, ElbeLorListener listener);
    }

    /**
     * App code can't break the SDK's flow: the listener's exceptions are swallowed.
     */
    private void runWithListener(final ListenerCall listenerCall) {
        SdkUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ElbeLor vp = ElbeLor.getInstance();
                ElbeLorListener listener = vp.getListener();
                if (listener != null)
                    try {
                        listenerCall.call(vp, listener);
                    } catch (Exception ignored) { }
            }
        });
    }
}
