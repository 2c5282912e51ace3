package app.access;

/**
 * A GATT operation failed; fatal when the connection cannot go on.
 */
public class GattException extends RuntimeException {
   public final boolean fatal;

   public GattException(String message, boolean fatal) {
      super(message);
      this.fatal = fatal;
   }
}
