/*
 * Splits a decoded TLV byte array into the BLE version, image and authentication values, selected
 * by tags 0, 1 and 2. It returns them in a Triple, each encoded by ByteUtils.encode.
 */
package com.oblevex.justinmobile.sdk.model.helpers;

import android.util.SparseArray;

import com.oblevex.justinmobile.obscured.ByteUtils;
import com.oblevex.justinmobile.obscured.Tlv;
import com.oblevex.justinmobile.obscured.TlvParser;

import java.util.List;

import org.apache.commons.lang3.tuple.Triple;

public class SaltoAccessKeyTransformer {

	public static int IMAGE_TLV_IDENTIFIER_U              = 1;
	public static int AUTH_TLV_IDENTIFIER_U               = 2;
	public static int BLE_VERSION_TLV_IDENTIFIER_U        = 0;

	public static Triple<String, String, String> parseTlvs(byte[] transpondersTlv) {

		List<Tlv> tlvElements = new TlvParser().parse(transpondersTlv);

		// Tracks only which of the three tags have been seen, so the loop can stop once all are
		// present; any elements after that point are ignored.
		SparseArray<byte[]> localCopy = new SparseArray<>();

		String ble_version = null, image = null, auth = null;

		for(int i = 0; i < tlvElements.size() && !hasAllTlvs(localCopy); i++) {

			Tlv currentTlv = tlvElements.get(i);

			// A tag that repeats before the loop stops overwrites the earlier value. With tags 0,
			// 1, 0, 2 the version comes from the third element, while with 1, 0, 2, 1 the last
			// image is never read. Other tags are skipped.
			if (currentTlv.getTag() == BLE_VERSION_TLV_IDENTIFIER_U) {
				localCopy.put(BLE_VERSION_TLV_IDENTIFIER_U, currentTlv.getValue());
				ble_version = ByteUtils.encode(currentTlv.getValue());
			} else if (currentTlv.getTag() == IMAGE_TLV_IDENTIFIER_U) {
				localCopy.put(IMAGE_TLV_IDENTIFIER_U, currentTlv.getValue());
				image = ByteUtils.encode(currentTlv.getValue());
			} else if (currentTlv.getTag() == AUTH_TLV_IDENTIFIER_U) {
				localCopy.put(AUTH_TLV_IDENTIFIER_U, currentTlv.getValue());
				auth = ByteUtils.encode(currentTlv.getValue());
			}
		}

		return Triple.of(ble_version, image, auth);
	}

	public static boolean hasAllTlvs(SparseArray<byte[]> localCopy) {

		return localCopy.indexOfKey(BLE_VERSION_TLV_IDENTIFIER_U) >= 0
                && localCopy.indexOfKey(IMAGE_TLV_IDENTIFIER_U) >= 0
                && localCopy.indexOfKey(AUTH_TLV_IDENTIFIER_U) >= 0;

	}
}
