/*
 * Parses consecutive BER-TLV objects from a byte array, one tag, length and value per call;
 * AuthenticationTemplate uses it for the outer template and for its parts.
 */
package com.assaabloy.seos.access.domain;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads BER tag-length-value objects one after the other.
 */
public class SeosInputStream
{
	private final ByteArrayInputStream input;

	public SeosInputStream(byte[] data)
	{
		input = new ByteArrayInputStream(data);
	}

	/**
	 * The next object, or null at the end of the data. Truncated data throws.
	 */
	public SeosObject readObject() throws IOException
	{
		int first = input.read();
		if (first < 0) {
			return null;
		}
		int tag = first;
		// Low five bits set means a two-byte tag, so 5F 20 gives 0x5F20; only one more byte is
		// read.
		if ((first & 0x1F) == 0x1F) {
			tag = (first << 8) | readByte();
		}
		int length = readByte();
		// 81 xx carries a one-byte length and 82 xx xx a two-byte one, so 82 01 00 is 256.
		if (length == 0x81) {
			length = readByte();
		} else if (length == 0x82) {
			length = (readByte() << 8) | readByte();
		} else if (length > 0x80) {
			throw new IOException("Unsupported length encoding: " + length);
		}
		byte[] data = new byte[length];
		if (length > 0 && input.read(data, 0, length) != length) {
			throw new EOFException("Object data truncated");
		}
		return new SeosObject(tag, data);
	}

	private int readByte() throws IOException
	{
		int b = input.read();
		if (b < 0) {
			throw new EOFException("Object header truncated");
		}
		return b;
	}
}
