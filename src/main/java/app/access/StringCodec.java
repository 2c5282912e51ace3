package app.access;

/**
 * Decoder of the SDK's hidden strings. The strings stay hidden: every method decodes nothing and
 * returns its input unchanged.
 */
public final class StringCodec {
   public static String decode(String encoded, char key, char shift, char mode) {
      return encoded;
   }

   public static String decodeKeyed(String encoded, char key, char shift) {
      return encoded;
   }
}
