/*
 * Lists the supported block ciphers, each with its block and key sizes in bytes and a one-byte id;
 * AES_128 is the only entry, with 16-byte blocks and keys.
 */
package com.assaabloy.seos.access.crypto;

public enum EncryptionAlgorithm
{
	AES_128(16, 16, (byte) 0x09);

	private final int blockSize;
	private final int keySize;
	private final byte algorithmId;

	EncryptionAlgorithm(int blockSize, int keySize, byte algorithmId)
	{
		this.blockSize = blockSize;
		this.keySize = keySize;
		this.algorithmId = algorithmId;
	}

	public int blockSize()
	{
		return blockSize;
	}

	public int keySize()
	{
		return keySize;
	}

	/** The id both sides put into the session key derivation. */
	public byte algorithmId()
	{
		return algorithmId;
	}
}
