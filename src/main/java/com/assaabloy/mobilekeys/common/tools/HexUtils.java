/*
 * Converts between hex text and byte arrays, writing two uppercase digits per byte and "null" for
 * a null array.
 */
package com.assaabloy.mobilekeys.common.tools;

import java.util.Locale;

public final class HexUtils
{
	/**
	 * Reads pairs of hex digits; spaces between them are skipped, so "00 02 00" is three bytes.
	 */
	public static byte[] toBytes(String hex)
	{
		String digits = hex.replace(" ", "");
		// The check runs after spaces are removed, so "0 02" counts as three digits and throws.
		if (digits.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex digits: " + hex);
		}
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String toHex(byte[] bytes)
	{
		if (bytes == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(toHex(b));
		}
		return builder.toString();
	}

	public static String toHex(byte b)
	{
		// Masking turns (byte) -1 into 255, printed as FF; Locale.ROOT keeps the digits ASCII.
		return String.format(Locale.ROOT, "%02X", b & 0xFF);
	}
}
