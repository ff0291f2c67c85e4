package com.miui.zeus.utils;

import android.content.Context;

import com.miui.zeus.utils.systeminfo.AndroidUtils;

/**
 * Holds the application context that the library's caller hands over once at start.
 */
public final class ApplicationContextHolder {
    /**
     * Volatile so a context set on one thread is seen by readers on any other.
     */
    private static volatile Context applicationContext;

    private ApplicationContextHolder() {
    }

    public static void setApplicationContext(Context context) {
        // Null stays null, and a context whose getApplicationContext() is null is kept itself.
        applicationContext = AndroidUtils.resolveAppContext(context);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
