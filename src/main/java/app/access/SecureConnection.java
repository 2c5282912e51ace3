/*
 * Holds the secure element wrapper and the connection setup as one connection, both fixed at
 * construction.
 */
package app.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public class SecureConnection implements SecureElementConnection {
   public final ElementWrapper element;
   public final ConnectionSetup setup;

   public SecureConnection(ElementWrapper element, ConnectionSetup setup) {
      this.element = element;
      this.setup = setup;
   }
}
