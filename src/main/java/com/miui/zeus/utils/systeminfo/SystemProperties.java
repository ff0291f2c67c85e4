/*
 * Calls the hidden android.os.SystemProperties.get(String) by reflection and returns the caller's
 * default in place of an empty or missing value.
 */
package com.miui.zeus.utils.systeminfo;

import android.text.TextUtils;

import com.miui.zeus.logger.Logger;

import java.lang.reflect.Method;

/**
 * Reads the hidden android.os.SystemProperties through reflection.
 */
final class SystemProperties {
    private static final String TAG = "SystemProperties";

    private SystemProperties() {
    }

    /**
     * @return the property's value, or null when it is unset or empty.
     */
    public static String get(String key) {
        return get(key, null);
    }

    public static String get(String key, String def) {
        String value = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            // A static method, hence the null receiver; the one-argument overload is used, so def
            // is applied below and not by the platform.
            value = (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            Logger.error(TAG, "get " + key + " exception", e);
        }
        // A reflection failure also ends here as def.
        return TextUtils.isEmpty(value) ? def : value;
    }
}
