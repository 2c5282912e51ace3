/*
 * Shared helpers for fixed-size big-integer encoding, cutting MACs to eight bytes and comparing
 * them.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.util.BigIntegers;

public final class CryptoUtils
{
	public static final int BIG_INTEGER_BYTES_SIZE = 32;
	public static final int SEOS_MAC_SIZE = 8;

	public static byte[] toNormalizedByteArray(BigInteger bigInt)
	{
		// The value is written unsigned and left-padded to 32 bytes, so 1 becomes 31 zero bytes
		// followed by 0x01.
		return BigIntegers.asUnsignedByteArray(BIG_INTEGER_BYTES_SIZE, bigInt);
	}

	public static byte[] trimMacToSeosSize(byte[] mac)
	{
		if (mac != null) {
			// A 16-byte CMAC keeps its first 8 bytes; a shorter input is zero-padded to 8, and
			// null stays null.
			return Arrays.copyOf(mac, SEOS_MAC_SIZE);
		}
		return null;
	}

	public static void validateMac(byte[] expectedMac, byte[] mac)
	{
		if (!Arrays.equals(expectedMac, mac)) {
			throw new SeosException("Invalid MAC, expected: " + HexUtils.toHex(mac) + ", calculated: " + HexUtils.toHex(expectedMac));
		}
	}
}
