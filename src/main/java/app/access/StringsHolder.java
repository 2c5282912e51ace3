package app.access;

import android.content.Context;

public class StringsHolder {

   public static String sharedValue = "";

   static {
      sharedValue = StringDecoder.decode(sharedValue, '\u00c1', '\u0001');
   }

   public static String getText(Context context) {
      return StringDecoder.decode("", '5', '\u0005');
   }
}
