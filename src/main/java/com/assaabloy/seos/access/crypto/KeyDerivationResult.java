/*
 * Immutable holder of the session encryption and MAC keys, plus an optional pair of key-encryption
 * keys.
 */
package com.assaabloy.seos.access.crypto;

/**
 * Session keys derived from an authentication, with the optional key-encryption keys.
 */
public class KeyDerivationResult
{
	private final SymmetricKey encryptionKey;
	private final SymmetricKey macKey;
	private final SymmetricKey kekEncryptionKey;
	private final SymmetricKey kekMacKey;

	public KeyDerivationResult(SymmetricKey encryptionKey, SymmetricKey macKey)
	{
		// Without KEK keys both KEK fields are null, so callers must check before using them.
		this(encryptionKey, macKey, null, null);
	}

	public KeyDerivationResult(SymmetricKey encryptionKey, SymmetricKey macKey, SymmetricKey kekEncryptionKey, SymmetricKey kekMacKey)
	{
		this.encryptionKey = encryptionKey;
		this.macKey = macKey;
		this.kekEncryptionKey = kekEncryptionKey;
		// Keys are stored by reference; nothing here derives, copies or validates them.
		this.kekMacKey = kekMacKey;
	}

	public SymmetricKey encryptionKey()
	{
		return encryptionKey;
	}

	public SymmetricKey macKey()
	{
		return macKey;
	}

	public SymmetricKey kekEncryptionKey()
	{
		return kekEncryptionKey;
	}

	public SymmetricKey kekMacKey()
	{
		return kekMacKey;
	}
}
