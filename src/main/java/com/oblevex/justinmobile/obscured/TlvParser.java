package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits bytes into TLV elements: a one-byte tag, then a BER length (one byte up to 0x7F, else
 * 0x81 or 0x82 followed by one or two length bytes), then that many value bytes.
 */
public class TlvParser {

    /**
     * Throws IllegalArgumentException when a length runs past the end of the data.
     */
    public List<Tlv> parse(byte[] data) {
        List<Tlv> elements = new ArrayList<>();
        if (data == null) {
            return elements;
        }
        int i = 0;
        while (i < data.length) {
            if (i + 1 >= data.length) {
                throw new IllegalArgumentException("TLV truncated at " + i);
            }
            int tag = data[i++] & 0xFF;
            int length = data[i++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                if (count > 2 || i + count > data.length) {
                    throw new IllegalArgumentException("Bad TLV length at " + i);
                }
                length = 0;
                for (int k = 0; k < count; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            } else if (length == 0x80) {
                throw new IllegalArgumentException("Bad TLV length at " + i);
            }
            if (i + length > data.length) {
                throw new IllegalArgumentException("TLV value truncated at " + i);
            }
            elements.add(new Tlv(tag, Arrays.copyOfRange(data, i, i + length)));
            i += length;
        }
        return elements;
    }
}
