package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * One tag-length-value object read from Seos data.
 */
public class SeosObject
{
	private final Tag tag;
	private final byte[] data;

	public SeosObject(int tag, byte[] data)
	{
		this.tag = new Tag(tag);
		this.data = ArrayUtils.copy(data);
	}

	public Tag seosTag()
	{
		return tag;
	}

	public byte[] seosData()
	{
		return ArrayUtils.copy(data);
	}

	public static class Tag
	{
		private final int tag;

		public Tag(int tag)
		{
			this.tag = tag;
		}

		/** One tag byte, or two for a tag whose first byte has its low five bits set. */
		public int tag()
		{
			return tag;
		}
	}
}
