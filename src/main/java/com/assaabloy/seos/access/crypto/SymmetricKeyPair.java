package com.assaabloy.seos.access.crypto;

/**
 * An encryption key and the MAC key that goes with it.
 */
public class SymmetricKeyPair
{
	private final SymmetricKey encryptionKey;
	private final SymmetricKey macKey;

	public SymmetricKeyPair(SymmetricKey encryptionKey, SymmetricKey macKey)
	{
		this.encryptionKey = encryptionKey;
		this.macKey = macKey;
	}

	public SymmetricKey encryptionKey()
	{
		return encryptionKey;
	}

	public SymmetricKey macKey()
	{
		return macKey;
	}

	public EncryptionAlgorithm encryptionAlgorithm()
	{
		return encryptionKey.algorithm();
	}
}
