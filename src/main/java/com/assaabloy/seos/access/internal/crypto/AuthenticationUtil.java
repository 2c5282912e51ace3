/*
 * Builds and checks the encrypted, MAC-protected messages of a mutual authentication.
 * constructMutualAuthData concatenates randomIfd, randomIcc and keyIfd, encrypts them with a zero
 * IV, appends a CMAC trimmed to SEOS_MAC_SIZE, and wraps the result under RESPONSE_TAG.
 * validateAuthResponse reverses this for the reply and then compares its leading bytes. The
 * expected randomIcc is either passed in or, in the counter variant, recomputed by
 * PseudoRandomCalculator. Randoms and key material come from SecureRandom, or from fixed vectors
 * when isTest is set.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

public final class AuthenticationUtil
{
	public static final int RANDOM_LENGTH = 8;
	public static final int KEY_MATERIAL_LENGTH = 16;
	public static final byte[] TEST_VECTOR_RANDOM_IFD = HexUtils.toBytes("8181818181818181");
	public static final byte[] TEST_VECTOR_KEY_IFD = HexUtils.toBytes("81828384858687888990919293949596");

	public static AuthenticationTemplate constructMutualAuthData(SymmetricKeyPair keypair, byte[] randomIfd, byte[] randomIcc, byte[] keyIfd)
	{
		FluentOutputStream output = new FluentOutputStream();
		output.write(randomIfd);
		output.write(randomIcc);
		output.write(keyIfd);

		// The IV is a zero-filled array one cipher block long, and padding is off;
		// validateAuthResponse decrypts with the same kind of IV and the same flag.
		byte[] encryptedAuthData = keypair.encryptionKey().encrypt(output.toByteArray(), new byte[keypair.encryptionAlgorithm().blockSize()], false);
		// The MAC covers the ciphertext rather than the plaintext, which is why
		// validateAuthResponse can check it before decrypting.
		byte[] validationData = CryptoUtils.trimMacToSeosSize(keypair.macKey().cmac(encryptedAuthData));

		FluentOutputStream finalData = new FluentOutputStream();
		finalData.write(encryptedAuthData);
		finalData.write(validationData);

		return new AuthenticationTemplate(AuthenticationTemplate.RESPONSE_TAG, finalData.toByteArray());
	}

	public static byte[] validateAuthResponse(byte[] response, SymmetricKeyPair keypair, byte[] randomIcc, byte[] randomIfd)
	{
		byte[] authenticationResponse = validateAuthResponse(response, keypair);
		// In the decrypted layout, bytes 0 to 7 must equal randomIcc and bytes 8 to 15 must equal
		// randomIfd; the whole plaintext, including any bytes after 16, is returned.
		verifyArrayEquals(Arrays.copyOfRange(authenticationResponse, 0, 8), randomIcc, "R.ICC");
		verifyArrayEquals(Arrays
				.copyOfRange(authenticationResponse, 8, 16), randomIfd, "R.IFD");
		return authenticationResponse;
	}

	public static byte[] validateAuthResponse(byte[] response, SymmetricKeyPair keypair, short counter, byte[] randomIfd)
	{
		byte[] authenticationResponse = validateAuthResponse(response, keypair);
		// Here the expected randomIcc is recomputed from the counter instead of being passed in,
		// which also lets verifyRandomIcc report a counter mismatch.
		verifyRandomIcc(keypair, Arrays.copyOfRange(authenticationResponse, 0, 8), counter, "R.ICC");
		verifyArrayEquals(Arrays
				.copyOfRange(authenticationResponse, 8, 16), randomIfd, "R.IFD");
		return authenticationResponse;
	}

	public static byte[] validateAuthResponse(byte[] response, SymmetricKeyPair keypair)
	{
		AuthenticationTemplate responseTemplate = AuthenticationTemplate.parse(response);
		if (!responseTemplate.containsTag(AuthenticationTemplate.RESPONSE_TAG)) {
			throw new SeosException("Invalid response, expected response tag in the authentication template");
		}
		byte[] authenticationResponseData = responseTemplate.getContent(AuthenticationTemplate.RESPONSE_TAG);
		// The last SEOS_MAC_SIZE (8) bytes are the MAC and everything before them is ciphertext;
		// data shorter than 8 bytes makes Arrays.copyOf throw NegativeArraySizeException.
		byte[] expectedMac = CryptoUtils.trimMacToSeosSize(keypair.macKey().cmac(Arrays.copyOf(authenticationResponseData, authenticationResponseData.length - CryptoUtils.SEOS_MAC_SIZE)));

		byte[] mac = Arrays.copyOfRange(authenticationResponseData, authenticationResponseData.length - CryptoUtils.SEOS_MAC_SIZE, authenticationResponseData.length);
		// The MAC is checked first, so altered data is rejected with SeosException before any
		// decryption.
		CryptoUtils.validateMac(expectedMac, mac);

		byte[] authenticationResponseBytes = Arrays.copyOf(authenticationResponseData, authenticationResponseData.length - CryptoUtils.SEOS_MAC_SIZE);
		return keypair
				.encryptionKey()
				.decrypt(authenticationResponseBytes, new byte[keypair
				.encryptionAlgorithm()
				.blockSize()], false);
	}

	public static byte[] generateRandom(boolean isTest)
	{
		return randomBytes(isTest, TEST_VECTOR_RANDOM_IFD, RANDOM_LENGTH);
	}

	public static byte[] generateRandomKeyMaterial(boolean isTest)
	{
		return randomBytes(isTest, TEST_VECTOR_KEY_IFD, KEY_MATERIAL_LENGTH);
	}

	public static void verifyRandomIcc(SymmetricKeyPair keypair, byte[] randomIcc, short counter, String field)
	{
		PseudoRandomCalculator.CardRandom random = PseudoRandomCalculator.calculateCardRandom(keypair, counter);
		if (!Arrays.equals(randomIcc, random.randomIcc()))
		{
			// the card's random starts with its counter; a match there means the counters are out of sync
			short counterSuggestion = ByteBuffer.wrap(randomIcc).getShort();
			// Suppose counter 5 was expected, but the first two bytes, read big-endian by
			// ByteBuffer, give 7: if recomputing with 7 reproduces randomIcc,
			// InvalidCounterException carries 7, and otherwise the data is rejected.
			if (Arrays.equals(randomIcc, PseudoRandomCalculator
					.calculateCardRandom(keypair, counterSuggestion).randomIcc())) {
				throw new InvalidCounterException(counterSuggestion);
			}
			throw new SeosException("Cryptogram data validation failed: " + field);
		}
	}

	public static byte[] randomBytes(boolean isTest, byte[] testVector, int length)
	{
		if (isTest) {
			// Test mode returns a copy of the fixed vector and ignores length.
			return ArrayUtils.copy(testVector);
		}
		byte[] random = new byte[length];
		// A new SecureRandom is created on each call; nothing is kept between calls.
		new SecureRandom().nextBytes(random);
		return random;
	}

	public static void verifyArrayEquals(byte[] a, byte[] b, String field)
	{
		if (!Arrays.equals(a, b)) {
			throw new SeosException("Cryptogram data validation failed: " + field);
		}
	}
}
