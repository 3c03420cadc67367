package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

/**
 * One ad network. Interstitial state is kept per original placement.
 */
public abstract class AdAdapter {
    @WorkerThread
    public abstract void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, @NonNull AdFlowListener listener);

    public abstract void openInterstitial(@NonNull Activity activity, @NonNull PassbackItem currentItem, @NonNull PassbackController passbackController);

    public abstract void cacheInterstitial(@NonNull Context context, @NonNull PassbackItem currentItem, @NonNull PassbackController passbackController);

    public abstract boolean hasCachedInterstitial(String placement, String contentSeq);

    public abstract PassbackItem getCachedPassbackItem(String placement, String contentSeq);

    public abstract void removeCachedInterstitial(String placement, String contentSeq);

    /**
     * Hands the next passback to its adapter; with none left, the open fails with no ad.
     */
    public static void openInterstitialNext(Activity activity, String placement, PassbackController passbackController) {
        PassbackItem item = passbackController.next();
        if (item != null)
            item.getAdAdapter().openInterstitial(activity, item, passbackController);
        else
            AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, placement, ErrorCode.VPErrorTypeNoAd);
    }

    /**
     * Hands the next passback to its adapter; with none left, the cache fails with no ad.
     */
    public static void cacheInterstitialNext(Context context, String placement, PassbackController passbackController) {
        PassbackItem item = passbackController.next();
        if (item != null)
            item.getAdAdapter().cacheInterstitial(context, item, passbackController);
        else
            AdManager.getInstance().executeCallbackFailedToCacheInterstitial(placement, ErrorCode.VPErrorTypeNoAd);
    }
}
