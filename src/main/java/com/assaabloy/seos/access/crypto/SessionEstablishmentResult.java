/*
 * Groups the algorithm, the derived keys and the send sequence counter, so a session can be
 * restored from them.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * What a secure session needs to be rebuilt: algorithm, derived keys and send sequence counter.
 */
public class SessionEstablishmentResult
{
	private final EncryptionAlgorithm encryptionAlgorithm;
	private final KeyDerivationResult derivationResult;
	private final byte[] sendSequenceCounter;

	public SessionEstablishmentResult(EncryptionAlgorithm encryptionAlgorithm, KeyDerivationResult derivationResult, byte[] sendSequenceCounter)
	{
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.derivationResult = derivationResult;
		// The counter is copied in and out, so changing the caller's array or a returned copy
		// never alters the snapshot; the key holder is shared as it is.
		this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
	}

	public EncryptionAlgorithm encryptionAlgorithm()
	{
		return encryptionAlgorithm;
	}

	public KeyDerivationResult derivationResult()
	{
		return derivationResult;
	}

	public byte[] sendSequenceCounter()
	{
		return ArrayUtils.copy(sendSequenceCounter);
	}
}
