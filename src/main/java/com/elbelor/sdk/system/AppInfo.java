/*
 * Keeps the application context from ElbeLor.init and reads the app's version name from it; init
 * must come first, because the context is null until then.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * The app's versionName, or null when the package can't be read.
     */
    public static String getApplicationVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
