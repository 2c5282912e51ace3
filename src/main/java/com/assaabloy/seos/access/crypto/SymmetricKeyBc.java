/*
 * Implements SymmetricKey with BouncyCastle's lightweight API. Each encrypt, decrypt or CMAC call
 * builds a fresh AES engine from the stored key bytes, so no cipher state carries over between
 * calls. Encryption and decryption share one routine that differs only in direction.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.util.SeosException;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * A symmetric key on BouncyCastle: CBC encryption and CMAC.
 */
public class SymmetricKeyBc implements SymmetricKey
{
	private final EncryptionAlgorithm algorithm;
	private final byte[] key;

	public SymmetricKeyBc(EncryptionAlgorithm algorithm, byte[] key)
	{
		this.algorithm = algorithm;
		// Copied, so later changes to the caller's array can't alter the key.
		this.key = ArrayUtils.copy(key);
	}

	@Override
	public EncryptionAlgorithm algorithm()
	{
		return algorithm;
	}

	@Override
	public byte[] encrypt(byte[] data, byte[] iv, boolean usePadding)
	{
		return process(true, data, iv, usePadding);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] iv, boolean usePadding)
	{
		return process(false, data, iv, usePadding);
	}

	@Override
	public byte[] cmac(byte[] data)
	{
		CMac mac = new CMac(engine());
		mac.init(new KeyParameter(key));
		mac.update(data, 0, data.length);
		// For AES the MAC size is one 16-byte block, the full untruncated CMAC.
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}

	private byte[] process(boolean encrypt, byte[] data, byte[] iv, boolean usePadding)
	{
		BlockCipher cbc = CBCBlockCipher.newInstance(engine());
		// Without padding, the data must be a whole number of blocks or the cipher throws; with
		// padding, 20 bytes encrypt to 32 because ISO 7816-4 padding adds 80 and then zeros.
		BufferedBlockCipher cipher = usePadding ? new PaddedBufferedBlockCipher(cbc, new ISO7816d4Padding()) : new BufferedBlockCipher(cbc);
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		try
		{
			int length = cipher.processBytes(data, 0, data.length, out, 0);
			length += cipher.doFinal(out, length);
			// On padded decryption, getOutputSize counts the padding, so the result is cut to the
			// bytes actually produced, for example 32 bytes in and 20 out.
			return length == out.length ? out : java.util.Arrays.copyOf(out, length);
		}
		catch (InvalidCipherTextException | org.bouncycastle.crypto.DataLengthException e)
		{
			// A bad length or bad padding surfaces as an unchecked SeosException.
			throw new SeosException("Cipher operation failed", e);
		}
	}

	private BlockCipher engine()
	{
		return AESEngine.newInstance();
	}
}
