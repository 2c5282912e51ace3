package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.obscured.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One AD structure of an advertisement: length, type, data.
 */
public class AdvertisingParser {

    public final int type;
    public final byte[] data;

    public AdvertisingParser(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Reads structures up to a zero length or the end of the record; a structure running past the
     * end is dropped.
     */
    public static List<AdvertisingParser> parse(byte[] scanRecord) {
        List<AdvertisingParser> records = new ArrayList<>();
        if (scanRecord == null) {
            return records;
        }
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            records.add(new AdvertisingParser(type, Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length)));
            i += 1 + length;
        }
        return records;
    }

    public int getType() {
        return type;
    }

    public static byte[] getData(AdvertisingParser record) {
        return record.data;
    }

    /**
     * The TX power level (AD type 0x0A) as a signed byte, in dBm.
     */
    public static int getTxPower(AdvertisingParser record) {
        return record.data.length > 0 ? record.data[0] : 0;
    }

    @Override
    public String toString() {
        return String.format("%02X:%s", type, ByteUtils.encode(data));
    }
}
