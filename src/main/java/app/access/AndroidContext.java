package app.access;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The device as a key vault for devices without a key store: the key is derived from the
 * device's Android id. Without an id it is the default key, which CryptoSession refuses.
 */
public class AndroidContext implements KeyVault {
   public final Context context;

   public AndroidContext(Context context) {
      this.context = context;
   }

   @Override
   public byte[] getKey() {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (androidId == null) {
         return DEFAULT_KEY.clone();
      }
      try {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + androidId).getBytes(StandardCharsets.UTF_8));
         return Arrays.copyOf(digest, 16);
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }
}
