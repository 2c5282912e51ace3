package com.oblevex.justinmobile.obscured;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over whole 16-byte blocks (no padding). The output starts with the IV, so the lock can
 * decrypt a frame that carries nothing else: IV || ciphertext.
 */
public final class Cipher {

    public enum CipherMode {
        CBC
    }

    public static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randomIv() {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return iv;
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, CipherMode mode) throws GeneralSecurityException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/" + mode.name() + "/NoPadding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return ByteUtils.concat(iv, cipher.doFinal(data));
    }
}
