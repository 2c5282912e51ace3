package app.access;

/**
 * The channel an access protocol exchanges its data on.
 */
public interface DataChannel {
}
