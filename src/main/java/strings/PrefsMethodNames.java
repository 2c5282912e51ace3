package strings;

/**
 * Decoder of the SDK's hidden method names. The names stay hidden: every method decodes nothing
 * and returns its input unchanged.
 */
public final class PrefsMethodNames {
   public static String decode(String encoded, char key, char shift) {
      return encoded;
   }

   public static String decodeExtended(String encoded, char key, char shift, char mode) {
      return encoded;
   }
}
