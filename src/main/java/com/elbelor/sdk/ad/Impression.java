package com.elbelor.sdk.ad;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.util.VPLog;

import java.util.ArrayList;

public final class Impression {
    private static final String TAG = "Impression";

    /**
     * The ads come with a view that their network SDK has already loaded, so there is no asset of
     * their own to fetch or store: each ad is only logged as ready.
     */
    @WorkerThread
    public static void cacheAssets(Context context, ArrayList<Ad> adList) {
        for (Ad ad : adList)
            VPLog.d(TAG, "Assets ready for " + ad.getPlacement());
    }
}
