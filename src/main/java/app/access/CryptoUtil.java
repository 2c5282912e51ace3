/*
 * Static AES-CBC helpers for stored data. Each call builds a new Cipher from the key and IV it is
 * given, and JCE failures come back as ApiException with an encryption or decryption error code.
 */
package app.access;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with PKCS#7 padding. Failures carry the JCE exception as their cause.
 */
public final class CryptoUtil {
   /**
    * In Java, PKCS5Padding means PKCS#7 padding on AES's 16-byte blocks, so ciphertext is always
    * whole blocks: 20 bytes become 32 and 16 bytes become 32.
    */
   public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

   public static byte[] randomBytes(int length) {
      byte[] bytes = new byte[length];
      // A new SecureRandom is made on each call, and a length of zero gives an empty array.
      new SecureRandom().nextBytes(bytes);
      return bytes;
   }

   public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws ApiException {
      try {
         return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
      } catch (GeneralSecurityException e) {
         throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
      }
   }

   public static byte[] decrypt(byte[] ciphertext, byte[] key, byte[] iv) throws ApiException {
      try {
         return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(ciphertext);
      } catch (GeneralSecurityException e) {
         throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
      }
   }

   private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise init throws, and encrypt
      // or decrypt turns that into ApiException.
      cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return cipher;
   }
}
