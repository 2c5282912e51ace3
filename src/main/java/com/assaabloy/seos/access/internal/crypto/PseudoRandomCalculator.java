/*
 * Derives randomIcc and keyIcc from a counter by chaining CMACs under the key pair's MAC key;
 * AuthenticationUtil compares the resulting randomIcc with a reply.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

public class PseudoRandomCalculator
{
	public static final byte[] SEPARATOR = HexUtils.toBytes("000000000000000000 02 00");
	public static final int PSEUDO_RANDOM_DATA_LENGTH = 22;

	public static CardRandom calculateCardRandom(SymmetricKeyPair keypair, short counter)
	{
		FluentOutputStream macData = new FluentOutputStream();
		// Each round MACs the counter, SEPARATOR, a fixed two-byte value and the round number i,
		// which starts at 1, until at least 22 bytes are collected; with a 16-byte CMAC this takes
		// two rounds and gives 32 bytes.
		for (byte i = 1; macData.size() < PSEUDO_RANDOM_DATA_LENGTH; i = (byte)(i + 1))
		{
			FluentOutputStream input = new FluentOutputStream();
			input.write(ByteUtils.shortToByteArray(counter));
			input.write(SEPARATOR);
			input.write(ByteUtils.shortToByteArray((short)176));
			input.write(i);
			macData.write(keypair.macKey().cmac(input.toByteArray()));
		}
		byte[] cmacs = macData.toByteArray();
		// randomIcc is the two counter bytes plus cmac bytes 0 to 5 (8 bytes); keyIcc is bytes 6
		// to 21 (16 bytes), so the two never overlap.
		byte[] randomIcc = new FluentOutputStream().write(ByteUtils.shortToByteArray(counter)).write(Arrays.copyOfRange(cmacs, 0, 6)).toByteArray();
		byte[] keyIcc = Arrays.copyOfRange(cmacs, 6, PSEUDO_RANDOM_DATA_LENGTH);
		return new CardRandom(randomIcc, keyIcc);
	}


	public static class CardRandom
	{
		public final byte[] randomIcc;
		public final byte[] keyIcc;

		public CardRandom(byte[] randomIcc, byte[] keyIcc)
		{
			this.randomIcc = ArrayUtils.copy(randomIcc);
			this.keyIcc = ArrayUtils.copy(keyIcc);
		}

		public byte[] randomIcc() {
			return ArrayUtils.copy(this.randomIcc);
		}

		public byte[] keyIcc() {
			return ArrayUtils.copy(this.keyIcc);
		}
	}
}
