/*
 * Creates SessionCrypto instances in one of two ways: through SessionCryptoImpl's factory from
 * algorithms plus an AuthenticationResult, or directly from a SessionEstablishmentResult.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;

public final class CryptoFactory
{
	public static SessionCrypto sessionCrypto(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm digestAlgorithm, AuthenticationResult data)
	{
		return SessionCryptoImpl.createSessionEncryptionService(encryptionAlgorithm, digestAlgorithm, data);
	}

	public static SessionCrypto sessionCrypto(SessionEstablishmentResult sessionEstablishmentResult)
	{
		// Arguments go by position: encryption key, MAC key, KEK encryption key, KEK MAC key, then
		// the send sequence counter, with the four keys taken from the derivation result.
		return new SessionCryptoImpl(sessionEstablishmentResult.encryptionAlgorithm(), sessionEstablishmentResult.derivationResult().encryptionKey(), sessionEstablishmentResult.derivationResult().macKey(), sessionEstablishmentResult.derivationResult().kekEncryptionKey(), sessionEstablishmentResult.derivationResult().kekMacKey(), sessionEstablishmentResult.sendSequenceCounter());
	}
}
