package com.elbelor.sdk.util;

import android.util.Log;

public final class VPLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * A checkpoint of the ad flow, logged above debug level.
     */
    public static void cp(String tag, String message) {
        Log.i(tag, message);
    }
}
