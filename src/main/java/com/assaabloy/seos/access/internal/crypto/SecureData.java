/*
 * Holds an ordered list of SecureDataTag entries that can be built from tags, parsed from bytes,
 * searched by type, and encoded back by concatenating each entry's encoding. Parsing reads
 * SeosObjects until the stream yields null and keeps only those whose tag byte matches a Tags
 * constant. toByteArrayExcludeMac gives the same encoding with MAC entries left out.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SecureData
{
	public final List<SecureDataTag> tags = new ArrayList<>();

	public SecureData(List<SecureDataTag> tags)
	{
		// The entries are added to this object's own list, so later changes to the caller's list
		// are not seen here.
		this.tags.addAll(tags);
	}

	public SecureData(SecureDataTag... tags)
	{
		this(Arrays.asList(tags));
	}

	public void addTag(SecureDataTag tag)
	{
		tags.add(tag);
	}

	public static SecureData parseFromBytes(byte[] data) {
		return new SecureData(parseToTagList(data));
	}

	public SecureDataTag getDataTag(Tags tag)
	{
		// Returns the first entry of that type when duplicates exist, or null when there is none.
		for (SecureDataTag dataTag : tags) {
			if (dataTag.getType() == tag) {
				return dataTag;
			}
		}
		return null;
	}

	public byte[] toByteArray()
	{
		FluentOutputStream output = new FluentOutputStream();
		for (SecureDataTag tag : tags) {
			output.write(tag.toByteArray());
		}
		return output.toByteArray();
	}

	public byte[] toByteArrayExcludeMac() {
		FluentOutputStream output = new FluentOutputStream();
		for (SecureDataTag tag : tags)
		{
			// Every MAC entry is dropped wherever it sits, so [CRYPTOGRAM, MAC] encodes as just
			// the CRYPTOGRAM entry.
			if (tag.getType() != Tags.MAC) {
				output.write(tag.toByteArray());
			}
		}
		return output.toByteArray();
	}

	public static List<SecureDataTag> parseToTagList(byte[] encodingData)
	{
		List<SecureDataTag> tags = new ArrayList<>();
		SeosInputStream input = new SeosInputStream(encodingData);
		try
		{
			SeosObject object = input.readObject();
			while (object != null)
			{
				addIfSecureDataTag(tags, object);
				object = input.readObject();
			}
			return tags;
		}
		catch (IOException e)
		{
			// Read failures become a SeosException that shows the input in hex.
			throw new SeosException("Failed to read tag list from stream, data: " + HexUtils.toHex(encodingData), e);
		}
	}

	public static void addIfSecureDataTag(List<SecureDataTag> tags, SeosObject object)
	{
		try
		{
			// The object's tag is cast to byte, so only its low eight bits are matched against
			// Tags.
			tags.add(new SecureDataTag(Tags.fromTagNumber((byte)object.seosTag().tag()), object.seosData()));
		}
		catch (EnumConstantNotPresentException e) {
			// objects with unknown tags are skipped
		}
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		for (Iterator<SecureDataTag> it = tags.iterator(); it.hasNext();)
		{
			builder.append(it.next());
			if (it.hasNext()) {
				builder.append(", ");
			}
		}
		builder.append('}');
		return builder.toString();
	}

	public static enum Tags
	{
		CRYPTOGRAM((byte) -123),
		LENGTH_EXPECTED((byte) -105),
		MAC((byte) -114),
		STATUS_WORD((byte) -103),
		ALGORITHM_INFO((byte) -51);

		public final byte tag;

		private Tags(byte tag) {
			this.tag = tag;
		}

		public final byte tagNumber() {
			return tag;
		}

		/**
		 * Searches the constants in order; an unmatched number throws
		 * EnumConstantNotPresentException, which addIfSecureDataTag catches to skip that object.
		 */
		public static Tags fromTagNumber(byte tagNumber) {
			for (Tags tag : values()) {
				if (tag.tag == tagNumber) {
					return tag;
				}
			}
			throw new EnumConstantNotPresentException(Tags.class, HexUtils.toHex(tagNumber));
		}
	}
}
