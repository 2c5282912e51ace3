package com.oblevex.justinmobile.obscured;

/**
 * Logger under the names the scanners and the session use: tag and forClass are tagFor, log is
 * info.
 */
public class Logger2 extends Logger {

    public static String tag(Class<?> type) {
        return tagFor(type);
    }

    public static String forClass(Class<?> type) {
        return tagFor(type);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }
}
