package com.oblevex.justinmobile.obscured;

/**
 * Hex text to bytes. decodeHex, hexToBytes and decode are the same decoder.
 */
public final class HexCodec {

    /**
     * Either letter case is read; null gives an empty array. Throws IllegalArgumentException on
     * an odd length or a character that is not hex.
     */
    public static byte[] decodeHex(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex: " + hex);
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    public static byte[] hexToBytes(String hex) {
        return decodeHex(hex);
    }

    public static byte[] decode(String hex) {
        return decodeHex(hex);
    }
}
