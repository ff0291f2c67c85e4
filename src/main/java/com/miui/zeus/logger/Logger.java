/*
 * Forwards each call unchanged to the matching android.util.Log level, so tag and message reach
 * logcat as given; the three-argument error also logs the throwable's stack trace.
 */
package com.miui.zeus.logger;

import android.util.Log;

/**
 * Writes the library's log lines to android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
