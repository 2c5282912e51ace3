/*
 * An access protocol built from the eight given parts, which are handed unchanged to
 * AccessProtocol; it adds no behaviour of its own.
 */
package app.access;

public class DefaultAccessProtocol extends AccessProtocol {
   public DefaultAccessProtocol(DataChannel channel, CommandEncoder encoder, SessionProvider sessionProvider, SecureChannel secureChannel, Connection connection, ResponseDecoder decoder, StatusParser statusParser, ErrorParser errorParser) {
      super(channel, encoder, sessionProvider, secureChannel, connection, decoder, statusParser, errorParser);
   }
}
