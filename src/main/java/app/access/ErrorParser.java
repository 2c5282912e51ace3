package app.access;

/**
 * Part of an AccessProtocol.
 */
public class ErrorParser {
}
