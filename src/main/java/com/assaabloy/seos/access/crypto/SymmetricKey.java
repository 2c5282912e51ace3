package com.assaabloy.seos.access.crypto;

public interface SymmetricKey
{
	EncryptionAlgorithm algorithm();

	/** CBC with the given IV; with padding, ISO 7816-4 padding is added. */
	byte[] encrypt(byte[] data, byte[] iv, boolean usePadding);

	byte[] decrypt(byte[] data, byte[] iv, boolean usePadding);

	/** The full CMAC of the data, one cipher block long. */
	byte[] cmac(byte[] data);
}
