/*
 * Wraps a 16-bit status word and provides constants for common codes. It parses the word from the
 * end of a response and compares by value, so a parsed word equals NO_ERROR whenever its bytes are
 * 90 00.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * The two status bytes that end a card response.
 */
public final class StatusWord
{
	public static final StatusWord NO_ERROR = new StatusWord(0x9000);
	public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82);
	public static final StatusWord UNKNOWN = new StatusWord(0x6F00);

	private final int value;

	public StatusWord(int value)
	{
		// Masks to 16 bits, so 0x19000 is stored as 0x9000.
		this.value = value & 0xFFFF;
	}

	/** Reads the last two bytes of the data. */
	public static StatusWord parse(byte[] bytes)
	{
		if (bytes == null || bytes.length < 2) {
			throw new IllegalArgumentException("A status word needs two bytes");
		}
		// Response data comes first, so for 01 02 90 00 only the 90 00 is read.
		return new StatusWord(((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF));
	}

	public byte[] toBytes()
	{
		return new byte[] {(byte) (value >> 8), (byte) value};
	}

	public String toHexString()
	{
		return HexUtils.toHex(toBytes());
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof StatusWord && ((StatusWord) other).value == value;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return toHexString();
	}
}
