package com.miui.zeus.utils;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.encoding.HexEncoder;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the device identifiers that AndroidUtils reports.
 */
public final class HashUtils {
    private static final String TAG = "HashUtils";

    private HashUtils() {
    }

    /**
     * The hex of the MD5 digest of the text's UTF-8 bytes.
     */
    public static String hash(String text) {
        // Stays null only if MD5 is unavailable; a null text throws NullPointerException.
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Fixed UTF-8 keeps the hash independent of the default charset; 16 digest bytes give
            // 32 hex digits.
            ret = HexEncoder.encode(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "hash exception", e);
        }
        return ret;
    }
}
