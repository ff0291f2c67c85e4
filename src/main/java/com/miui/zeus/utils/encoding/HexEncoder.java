/*
 * Writes each byte as two lower-case hex digits, high nibble first.
 */
package com.miui.zeus.utils.encoding;

/**
 * Lower-case hex, two digits a byte.
 */
public final class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift drops sign extension: 0xff is -1, -1 >> 4 is -1, and & 0x0f
            // gives 15, so 'f'.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
