package com.elbelor.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class SdkUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inside the caller.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
