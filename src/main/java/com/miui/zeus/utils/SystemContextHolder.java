/*
 * Lazily fetches the system context through reflection on the hidden ActivityThread and caches it
 * in a volatile field for every later caller.
 */
package com.miui.zeus.utils;

import android.content.Context;

import com.miui.zeus.logger.Logger;

/**
 * Holds the system context, taken from the hidden android.app.ActivityThread on first use.
 */
public final class SystemContextHolder {
    private static final String TAG = "SystemContextHolder";
    private static volatile Context context;

    private SystemContextHolder() {
    }

    public static Context getContext() {
        // Unlocked check: racing threads may each do the lookup, and a failed lookup leaves null
        // so the next call retries.
        if (context == null) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                context = (Context) activityThreadClass.getMethod("getSystemContext").invoke(activityThread);
            } catch (Exception e) {
                Logger.error(TAG, "getContext exception", e);
            }
        }
        return context;
    }
}
