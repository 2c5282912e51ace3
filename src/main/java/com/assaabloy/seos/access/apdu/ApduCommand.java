/*
 * Models a short command APDU as a four-byte header, data that is empty when absent and an
 * optional Le; parse turns raw bytes into this form and toBytes encodes it back. Getters hand out
 * copies, so callers can't change the stored arrays.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

/**
 * A short command APDU: header, optional data, optional Le.
 */
public class ApduCommand
{
	private final byte[] header;
	private final byte[] data;
	private final Integer le;

	public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Integer le)
	{
		this.header = new byte[] {cla, ins, p1, p2};
		this.data = data == null ? new byte[0] : ArrayUtils.copy(data);
		this.le = le;
	}

	/**
	 * Cases 1 to 4 of ISO 7816-4 short APDUs.
	 */
	public static ApduCommand parse(byte[] apdu)
	{
		if (apdu == null || apdu.length < 4) {
			throw new IllegalArgumentException("APDU too short: " + HexUtils.toHex(apdu));
		}
		byte[] data = null;
		Integer le = null;
		// Five bytes means a header plus Le only, so 00 B0 00 00 10 reads with Le 16.
		if (apdu.length == 5) {
			le = apdu[4] & 0xFF;
		} else if (apdu.length > 5) {
			int lc = apdu[4] & 0xFF;
			if (apdu.length < 5 + lc) {
				throw new IllegalArgumentException("APDU data shorter than Lc: " + HexUtils.toHex(apdu));
			}
			data = Arrays.copyOfRange(apdu, 5, 5 + lc);
			// One byte after the data is Le, so 00 A4 04 00 02 3F 00 00 gives data 3F 00 and Le 0;
			// any later bytes are ignored.
			if (apdu.length > 5 + lc) {
				le = apdu[5 + lc] & 0xFF;
			}
		}
		return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], data, le);
	}

	public byte[] getHeader()
	{
		return ArrayUtils.copy(header);
	}

	public byte getIns()
	{
		return header[1];
	}

	public byte[] getData()
	{
		return ArrayUtils.copy(data);
	}

	public byte[] toBytes()
	{
		FluentOutputStream output = new FluentOutputStream().write(header);
		if (data.length > 0) {
			output.write((byte) data.length).write(data);
		}
		if (le != null) {
			// byteValue keeps the low eight bits, so an Le of 256 is written as 00.
			output.write(le.byteValue());
		}
		return output.toByteArray();
	}

	@Override
	public String toString()
	{
		return HexUtils.toHex(toBytes());
	}
}
