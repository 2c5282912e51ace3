/*
 * The contract for encrypting and decrypting the SDK's stored data under a label; an
 * implementation also reports whether it is usable and can be reset.
 */
package app.access;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * Encryption of the SDK's stored data.
 */
public interface CryptoPort {
   EncryptedPayload encrypt(byte[] data, String label) throws ApiException;

   byte[] decrypt(EncryptedPayload payload) throws ApiException;

   String lookupLabel(String label);

   void reset();

   boolean isAvailable();
}
