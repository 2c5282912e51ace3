/*
 * Each byte becomes two digits from DIGITS, high half first, and concat returns a new array
 * holding a then b.
 */
package com.oblevex.justinmobile.obscured;

/**
 * Bytes to upper-case hex text, and two byte arrays joined.
 */
public class ByteUtils {

    public static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign bits: byte 0xAB is -85, -85 >> 4 is -6, and
            // -6 & 0x0F is 10, giving "AB".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
