package app.access;

/**
 * The secure channel of a Java Card transaction. It buffers nothing, so flushing has nothing to
 * write.
 */
public class SecureChannel {
   public void flush() {
   }
}
