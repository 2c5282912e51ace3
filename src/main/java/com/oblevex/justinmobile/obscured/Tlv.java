/*
 * Holds one parsed tag and its value bytes; the getters return the fields as stored, and the array
 * is not copied.
 */
package com.oblevex.justinmobile.obscured;

/**
 * One tag-length-value element of a key.
 */
public class Tlv {

    public final int tag;
    public final byte[] value;

    public Tlv(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
