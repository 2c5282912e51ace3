package app.strings;

/**
 * Decoder of the SDK's hidden strings. The strings stay hidden: it decodes nothing and returns its
 * input unchanged.
 */
public final class TextDecoder {
   public static String decode(String encoded, char key, char shift) {
      return encoded;
   }
}
