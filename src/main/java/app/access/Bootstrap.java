package app.access;

/**
 * Holds the set-up hook that SecureApplet looks up by its hidden name. The name stays hidden, so
 * the lookup finds nothing.
 */
public class Bootstrap {
}
