/*
 * One tag-length-value entry, encoded as the type's tag byte, a length written by
 * FluentOutputStream.writeLength, then the data; the data is copied on construction and again by
 * getData.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

public class SecureDataTag
{
	public final SecureData.Tags type;
	public final byte[] data;

	public static SecureDataTag createTag(SecureData.Tags type, byte[] data)
	{
		return new SecureDataTag(type, data);
	}

	public static SecureDataTag createTag(SecureData.Tags type) {
		return new SecureDataTag(type, new byte[0]);
	}

	public SecureDataTag(SecureData.Tags type, byte[] data) {
		this.type = type;
		this.data = ArrayUtils.copy(data);
	}

	public SecureData.Tags getType() {
		return this.type;
	}

	public byte[] getData() {
		return ArrayUtils.copy(this.data);
	}

	public int length()
	{
		// Returns the encoded size, not the data size, and re-encodes on every call; three data
		// bytes give 1 + length-field size + 3.
		return toByteArray().length;
	}

	public byte[] toByteArray()
	{
		FluentOutputStream output = new FluentOutputStream();
		output.write(type.tagNumber());
		output.writeLength(data.length);
		output.write(data);
		return output.toByteArray();
	}

	@Override
	public String toString()
	{
		return type.name() + " " + HexUtils.toHex(data);
	}
}
