package app.access;

/**
 * A command sent to the secure element.
 */
public class Command {
}
