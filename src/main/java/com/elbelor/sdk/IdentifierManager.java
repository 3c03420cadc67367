package com.elbelor.sdk;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class IdentifierManager {
    private static final IdentifierManager instance = new IdentifierManager();

    private Context context;
    private volatile String ifa;

    public static IdentifierManager getInstance() {
        return instance;
    }

    /**
     * Reads the advertising id once, off the main thread, as Google Play services requires.
     */
    void init(final Context context) {
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                ifa = info.isLimitAdTrackingEnabled() ? null : info.getId();
            }
        }).start();
    }

    /**
     * Null until the id has been read, and when the user limits ad tracking.
     */
    public String getIfa() {
        return ifa;
    }

    public String acquireDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
