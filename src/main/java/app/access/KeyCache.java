package app.access;

/**
 * The keys of the current Java Card transaction.
 */
public class KeyCache {
}
