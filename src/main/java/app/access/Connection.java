package app.access;

/**
 * The connection an access protocol runs on.
 */
public interface Connection {
}
