/*
 * Holds a ciphertext, its IV and the label it was encrypted under, as CryptoPort's encrypt and
 * decrypt exchange them. Both arrays pass through ArrayUtils.copy on the way in and again on the
 * way out.
 */
package app.access;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class EncryptedPayload {
   public final byte[] ciphertext;
   public final byte[] iv;
   public final String label;

   public EncryptedPayload(byte[] ciphertext, byte[] iv, String label) {
      this.ciphertext = ArrayUtils.copy(ciphertext);
      this.iv = ArrayUtils.copy(iv);
      this.label = label;
   }

   public byte[] getCiphertext() {
      return ArrayUtils.copy(ciphertext);
   }

   public byte[] getIv() {
      return ArrayUtils.copy(iv);
   }

   public String getLabel() {
      return label;
   }
}
