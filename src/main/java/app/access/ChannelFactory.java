/*
 * Chooses which access-protocol implementation wraps a connection and its channels, using one flag
 * fixed when the factory is built.
 */
package app.access;

public class ChannelFactory {

    public final boolean aDefault;

    public ChannelFactory(boolean isDefault) {
        aDefault = isDefault;
    }

    /**
     * Both branches pass the caller's arguments in the same order and build new encoder, decoder
     * and parser objects on every call.
     */
    public AccessProtocol create(Connection connection, DataChannel channel, SecureChannel secureChannel, SessionProvider sessionProvider) {

        if (aDefault) {
            return new DefaultAccessProtocol(channel, new CommandEncoder(), sessionProvider, secureChannel, connection, new ResponseDecoder(), new StatusParser(), new ErrorParser());
        } else {
            return new AlternateAccessProtocol(channel, new CommandEncoder(), sessionProvider, secureChannel, connection, new ResponseDecoder(), new StatusParser(), new ErrorParser());
        }
    }
}
