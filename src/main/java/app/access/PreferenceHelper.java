package app.access;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strings.PrefsMethodNames;

import kotlin.jvm.functions.Function0;

public final class PreferenceHelper {
   public static final String getOrPutString(SharedPreferences $this$getOrPutString, String key, Function0<String> defaultValue) throws Throwable {
      // The preference methods are looked up by their encoded names.
      Method getter = SharedPreferences.class.getMethod(PrefsMethodNames.decode("", '\u009d', '\u0001'), String.class, String.class);
      Object[] getterArgs = {key, null};
      Object stored;
      try {
         stored = getter.invoke($this$getOrPutString, getterArgs);
      } catch (InvocationTargetException e) {
         throw e.getCause();
      }

      String value = (String)stored;
      if (value == null) {
         value = defaultValue.invoke();
         Method editorFactory = SharedPreferences.class.getMethod(PrefsMethodNames.decodeExtended("", '\u00bb', '\u00f4', '\u0003'));
         Object[] editorArgs = new Object[0];
         Object editor;
         try {
            editor = editorFactory.invoke($this$getOrPutString, editorArgs);
         } catch (InvocationTargetException e) {
            throw e.getCause();
         }

         ((SharedPreferences.Editor)editor).putString(key, value).commit();
      }

      return value;
   }

   public static final String getOrPutStringChecked(SharedPreferences preferences, String key, Function0 defaultValue) throws Throwable {
      return getOrPutString(preferences, key, defaultValue);
   }
}
