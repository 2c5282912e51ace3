package app.access;

import android.content.SharedPreferences;

/**
 * What a secure element connection is set up with: its storage, its preferences and the session
 * listener.
 */
public class ConnectionSetup {
   public final BaseDataStorage storage;
   public final SharedPreferences preferences;
   public final SessionListener sessionListener;

   public ConnectionSetup(BaseDataStorage storage, SharedPreferences preferences, SessionListener sessionListener) {
      this.storage = storage;
      this.preferences = preferences;
      this.sessionListener = sessionListener;
   }
}
