package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * A response APDU: response data followed by the status word.
 */
public class ApduResult
{
	private final byte[] bytes;

	public ApduResult(byte[] bytes)
	{
		this.bytes = ArrayUtils.copy(bytes);
	}

	public byte[] toBytes()
	{
		return ArrayUtils.copy(bytes);
	}

	public StatusWord statusWord()
	{
		return StatusWord.parse(bytes);
	}
}
