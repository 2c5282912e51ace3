/*
 * Splits a short into two bytes, high byte first: 0x1234 gives 12 34.
 */
package com.assaabloy.mobilekeys.common.tools;

public final class ByteUtils
{
	/** Big-endian, two bytes. */
	public static byte[] shortToByteArray(short value)
	{
		return new byte[] {(byte) (value >> 8), (byte) value};
	}
}
