/*
 * Holds the SDK's single listener for interstitial events and starts the SDK: init stores the
 * listener and hands the application context on to AppInfo and IdentifierManager.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.system.AppInfo;

import java.util.ArrayList;

public class ElbeLor {
    private static final ElbeLor instance = new ElbeLor();

    private ElbeLorListener listener;

    public interface ElbeLorListener {
        void onCachedInterstitial(ElbeLor elbeLor, String placement);

        void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String errorMessage);

        void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement);

        void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String errorMessage);

        void onClosedInterstitial(ElbeLor elbeLor, String placement);

        void onRequestedReward(ElbeLor elbeLor, String placement, ArrayList<VPReward> rewards);
    }

    public static ElbeLor getInstance() {
        return instance;
    }

    /**
     * Must run before any interstitial flow, since AdManager's callbacks read getListener and drop
     * the call when it is null; a second call replaces the listener. Passing on the application
     * context keeps no Activity held.
     */
    public void init(Context context, ElbeLorListener listener) {
        this.listener = listener;
        Context applicationContext = context.getApplicationContext();
        AppInfo.init(applicationContext);
        IdentifierManager.getInstance().init(applicationContext);
    }

    public ElbeLorListener getListener() {
        return listener;
    }
}
