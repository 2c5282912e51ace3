package app.access;

/**
 * How the phone talks to its secure element: the channels, and the parts that encode commands
 * and read answers, statuses and errors.
 */
public abstract class AccessProtocol {
   public final DataChannel channel;
   public final CommandEncoder encoder;
   public final SessionProvider sessionProvider;
   public final SecureChannel secureChannel;
   public final Connection connection;
   public final ResponseDecoder decoder;
   public final StatusParser statusParser;
   public final ErrorParser errorParser;

   protected AccessProtocol(DataChannel channel, CommandEncoder encoder, SessionProvider sessionProvider, SecureChannel secureChannel, Connection connection, ResponseDecoder decoder, StatusParser statusParser, ErrorParser errorParser) {
      this.channel = channel;
      this.encoder = encoder;
      this.sessionProvider = sessionProvider;
      this.secureChannel = secureChannel;
      this.connection = connection;
      this.decoder = decoder;
      this.statusParser = statusParser;
      this.errorParser = errorParser;
   }
}
