package com.example.debugapp;

/**
 * The BuildConfig of a debug-built app, for AndroidUtils.isDebugBuild.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
