/*
 * Holds four byte arrays from authentication, rejecting any that is null or empty and copying each
 * array on the way in and again in every accessor.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public class AuthenticationResult
{
	public final byte[] randomIfd;
	public final byte[] randomIcc;
	public final byte[] keyIfd;
	public final byte[] keyIcc;

	public AuthenticationResult(byte[] randomIfd, byte[] randomIcc, byte[] keyIfd, byte[] keyIcc) {
		// Validation runs before any copy, so a null argument raises SeosException naming the
		// field rather than a NullPointerException from Arrays.copyOf.
		validateNotEmpty("randomIfd", randomIfd);
		validateNotEmpty("randomIcc", randomIcc);
		validateNotEmpty("keyIfd", keyIfd);
		validateNotEmpty("keyIcc", keyIcc);
		this.randomIfd = Arrays.copyOf(randomIfd, randomIfd.length);
		this.randomIcc = Arrays.copyOf(randomIcc, randomIcc.length);
		this.keyIfd = Arrays.copyOf(keyIfd, keyIfd.length);
		this.keyIcc = Arrays.copyOf(keyIcc, keyIcc.length);
	}

	public byte[] randomIfd() {
		return Arrays.copyOf(randomIfd, randomIfd.length);
	}

	public byte[] randomIcc() {
		return Arrays.copyOf(randomIcc, randomIcc.length);
	}

	public byte[] keyIfd() {
		return Arrays.copyOf(keyIfd, keyIfd.length);
	}

	public byte[] keyIcc() {
		return Arrays.copyOf(keyIcc, keyIcc.length);
	}

	public static void validateNotEmpty(String dataName, byte[] data) {
		if (data == null || data.length == 0){
			throw new SeosException(dataName + " generated during authentication is empty");
		}
	}
}
