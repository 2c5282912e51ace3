/*
 * Encrypts and decrypts payloads with a key fetched from a KeyVault, and refuses to encrypt when
 * the vault returns the default key. Each operation takes a key copy from the vault, passes it to
 * CryptoUtil, then zero-fills that copy. Label lookup, reset and availability are stubs that give
 * null, nothing and false. The static counters are shared by every instance and touched only by
 * arithmetic checks whose outcome never reaches a returned value.
 */
package app.access;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoSession extends BaseDataStorage implements CryptoPort {
   public static final Logger LOG = LoggerFactory.getLogger(CryptoSession.class);
   public static int singleton;
   public static int mutex = 1;
   public static int pool = 2;
   public static int coordinator;
   public final KeyVault keyVault;

   static {
      singleton = 49;
      // The first dereference always throws, so the handler always runs.
      try {
         while (true) {
            ((String)null).length();
         }
      } catch (Exception e) {
         singleton = 98;
      }
   }

   public CryptoSession(KeyVault protector) {
      this.keyVault = protector;
   }

   @Override
   public EncryptedPayload encrypt(byte[] data, String label) throws ApiException {
      byte[] protectionKey = this.keyVault.getKey();
      boolean isDefaultKey = Arrays.equals(KeyVault.DEFAULT_KEY, protectionKey);
      // With singleton at 98 from the static block and coordinator 0, (98 + 1) * 98 = 9702 and
      // 9702 % 2 = 0, so the branch is skipped.
      if ((singleton + getOne()) * singleton % pool != coordinator) {
         singleton = getSeventyEight();
         coordinator = 19;
      }

      // Arrays.equals compares contents, so any key whose bytes match DEFAULT_KEY is refused, not
      // just the same array.
      if (isDefaultKey) {
         throw new SecurityException(StringDecoder.decode("", '\u00f6', '\0'));
      } else {
         // A fresh 16-byte IV is made per call and stored in the payload so decrypt can reuse it;
         // the label is not stored.
         byte[] iv = CryptoUtil.randomBytes(16);
         byte[] ciphertext = CryptoUtil.encrypt(data, protectionKey, iv);
         Arrays.fill(protectionKey, (byte)0);
         return new EncryptedPayload(ciphertext, iv, null);
      }
   }

   @Override
   public byte[] decrypt(EncryptedPayload payload) throws ApiException {
      byte[] protectionKey = this.keyVault.getKey();
      byte[] plaintext = CryptoUtil.decrypt(payload.getCiphertext(), protectionKey, payload.getIv());
      Arrays.fill(protectionKey, (byte)0);
      // 98 * (1 + 98) % 2 is 0, so this branch is skipped as well.
      if (singleton * (mutex + singleton) % getTwo() != 0) {
         singleton = getSeventyEight();
         coordinator = 26;
      }

      return plaintext;
   }

   @Override
   public String lookupLabel(String label) {
      return null;
   }

   @Override
   public void reset() {
   }

   @Override
   public boolean isAvailable() {
      return false;
   }

   public static int getOne() {
      return 1;
   }

   public static int getSeventyEight() {
      return 78;
   }

   public static int getTwo() {
      return 2;
   }
}
