package app.access;

/**
 * The secure element of this device.
 */
public class ElementWrapper {
   public final AndroidContext context;

   public ElementWrapper(AndroidContext context) {
      this.context = context;
   }
}
