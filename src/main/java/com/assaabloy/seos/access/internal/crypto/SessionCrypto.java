/*
 * Contract for secure messaging in an authenticated session: encrypting and decrypting payloads,
 * wrapping commands into SecureData, checking responses against their status word, computing
 * command and response MACs, exporting the keys as a SessionEstablishmentResult, and applying
 * static KEK keys to KekProtected data.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Secure messaging of an authenticated Seos session.
 */
public interface SessionCrypto
{
	byte[] encrypt(byte[] bytes);

	byte[] decrypt(byte[] bytes);

	SecureData createSecureData(ApduCommand command, byte[] data, Byte exp);

	void verifyResponse(SecureData response, StatusWord sw);

	void resetSessionState();

	SessionEstablishmentResult keys();

	void staticKekKeys(SymmetricKeyPair staticKekKeys);

	void protectWithKek(KekProtected kekProtected);

	byte[] calculateCommandMac(byte[] header, byte[] data);

	byte[] calculateResponseMac(byte[] data);
}
