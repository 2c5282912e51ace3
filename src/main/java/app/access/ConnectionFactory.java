package app.access;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strings.PrefsMethodNames;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionFactory {
   public static final Logger LOG = LoggerFactory.getLogger(ConnectionFactory.class);
   public static int decorator = 1;
   public static int builder;
   public static int command;
   public static int iterator;
   public final Context context;

   static {
      builder = 86;
      command = 2;
      if ((decorator + builder) * builder % command != iterator) {
         builder = 90;
         iterator = getThirtyFive();
      }
   }

   public ConnectionFactory(Context context) {
      this.context = context;
   }

   public SecureElementConnection createConnection(SessionListener sessionListener) {
      AndroidContext androidContext = new AndroidContext(this.context);
      SharedPreferences preferences = this.getPreferences(this.context);
      BaseDataStorage storage = Build.VERSION.SDK_INT >= 23 ? new PreferenceKeyStore(preferences) : new CryptoSession(androidContext);
      ConnectionSetup setup = new ConnectionSetup(storage, preferences, sessionListener);
      if ((decorator + builder) * builder % command != iterator) {
         builder = getThirtyFive();
         iterator = 89;
      }

      return new SecureConnection(new ElementWrapper(androidContext), setup);
   }

   public SharedPreferences getPreferences(Context context) {
      try {
         String name = StringDecoder.decodeExtended("", '\u009a', '`', '\u0001');
         // The preferences accessor is looked up by its encoded name.
         Method accessor = Context.class.getMethod(PrefsMethodNames.decodeExtended("", '\u0015', '6', '\u0002'), String.class, int.class);
         Object[] accessorArgs = {name, 0};
         Object result;
         try {
            result = accessor.invoke(context, accessorArgs);
         } catch (InvocationTargetException e) {
            throw e.getCause();
         }

         SharedPreferences preferences = (SharedPreferences)result;
         if ((decorator + builder) * builder % command != iterator) {
            builder = getThirtyFive();
            iterator = getThirtyFive();
         }

         return preferences;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static int getThirtyFive() {
      return 35;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
