/*
 * Abstract SessionCrypto base that encrypts and decrypts with one key, the same IV and the same
 * padding flag on every call, and computes MACs with a separate key; the IV is copied once at
 * construction.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.SymmetricKey;

public abstract class SeosCryptoBase implements SessionCrypto
{
	public final SymmetricKey encryptionDecryptionKey;
	public final SymmetricKey macKey;
	public final boolean usePadding;
	public final byte[] initializationVector;

	public SeosCryptoBase(SymmetricKey encryptionDecryptionKey, SymmetricKey macKey, boolean usePadding, byte[] initializationVector)
	{
		this.encryptionDecryptionKey = encryptionDecryptionKey;
		this.macKey = macKey;
		this.usePadding = usePadding;
		this.initializationVector = ArrayUtils.copy(initializationVector);
	}

	@Override
	public byte[] encrypt(byte[] bytes)
	{
		return encryptionDecryptionKey.encrypt(bytes, initializationVector, usePadding);
	}

	@Override
	public byte[] decrypt(byte[] bytes)
	{
		return encryptionDecryptionKey.decrypt(bytes, initializationVector, usePadding);
	}

	public byte[] calculateMac(byte[] bytes)
	{
		// Returns the full CMAC; unlike the authentication code, it is not cut to SEOS_MAC_SIZE
		// here.
		return macKey.cmac(bytes);
	}

	public SymmetricKey encryptionKey()
	{
		return encryptionDecryptionKey;
	}

	public SymmetricKey macKey()
	{
		return macKey;
	}
}
