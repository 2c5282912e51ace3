package app.access;

import android.content.SharedPreferences;

import org.bouncycastle.util.encoders.Base64;

/**
 * Storage encryption under a random key that is made once and kept in the given preferences.
 */
public class PreferenceKeyStore extends CryptoSession {
   public static final String KEY_NAME = "storageKey";

   public PreferenceKeyStore(SharedPreferences preferences) {
      super(() -> {
         String stored = preferences.getString(KEY_NAME, null);
         if (stored == null) {
            stored = Base64.toBase64String(CryptoUtil.randomBytes(16));
            preferences.edit().putString(KEY_NAME, stored).commit();
         }
         return Base64.decode(stored);
      });
   }
}
