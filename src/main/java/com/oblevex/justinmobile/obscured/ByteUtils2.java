package com.oblevex.justinmobile.obscured;

/**
 * toText is ByteUtils.encode under the name the key parser uses; concat joins two arrays.
 */
public class ByteUtils2 extends ByteUtils {

    public static String toText(byte[] bytes) {
        return encode(bytes);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
