/*
 * Holds one shared timeout constant, 20_000, named as milliseconds.
 */
package app.access;

public final class Constants2 {
    public static final long TIMEOUT_MS = 20_000;
}
