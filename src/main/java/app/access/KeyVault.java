package app.access;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

/**
 * Holds the key that protects stored data. getKey gives a fresh copy, which the caller may wipe.
 */
public interface KeyVault {
   /** The key of a device that has nothing better; data is never stored under it. */
   byte[] DEFAULT_KEY = new byte[16];

   byte[] getKey();

   /** The data encrypted under the key, preceded by its random IV. */
   default byte[] wrap(byte[] data) {
      byte[] key = getKey();
      try {
         byte[] iv = CryptoUtil.randomBytes(16);
         byte[] ciphertext = CryptoUtil.encrypt(data, key, iv);
         byte[] wrapped = Arrays.copyOf(iv, iv.length + ciphertext.length);
         System.arraycopy(ciphertext, 0, wrapped, iv.length, ciphertext.length);
         return wrapped;
      } catch (ApiException e) {
         throw new SecurityException(e);
      } finally {
         Arrays.fill(key, (byte)0);
      }
   }

   default byte[] unwrap(byte[] wrapped) {
      byte[] key = getKey();
      try {
         return CryptoUtil.decrypt(Arrays.copyOfRange(wrapped, 16, wrapped.length), key, Arrays.copyOf(wrapped, 16));
      } catch (ApiException e) {
         throw new SecurityException(e);
      } finally {
         Arrays.fill(key, (byte)0);
      }
   }
}
