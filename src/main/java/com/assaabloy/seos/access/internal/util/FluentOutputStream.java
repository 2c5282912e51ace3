package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/**
 * A byte buffer whose writes chain.
 */
public class FluentOutputStream
{
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	public FluentOutputStream write(byte[] bytes)
	{
		output.write(bytes, 0, bytes.length);
		return this;
	}

	public FluentOutputStream write(byte b)
	{
		output.write(b);
		return this;
	}

	/**
	 * BER length: one byte below 128, otherwise 0x81 or 0x82 followed by the length.
	 */
	public FluentOutputStream writeLength(int length)
	{
		if (length < 0x80) {
			output.write(length);
		} else if (length <= 0xFF) {
			output.write(0x81);
			output.write(length);
		} else {
			output.write(0x82);
			output.write(length >> 8);
			output.write(length);
		}
		return this;
	}

	public int size()
	{
		return output.size();
	}

	public byte[] toByteArray()
	{
		return output.toByteArray();
	}
}
