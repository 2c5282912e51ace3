/*
 * Pairs an ErrorCode with the usual message and cause, so callers can branch on the kind of
 * failure rather than parse text.
 */
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {

    public enum ErrorCode {
        SDK_BUSY,
        INTERNAL_ERROR,
        SERVER_UNREACHABLE,
        INVALID_INVITATION_CODE,
        ENDPOINT_NOT_SETUP
    }

    private final ErrorCode errorCode;

    public MobileKeysException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MobileKeysException(ErrorCode errorCode, Throwable cause) {
        // With a cause, the code's name becomes the message, e.g. SERVER_UNREACHABLE, and
        // getCauseMessage returns the cause's own message when it has one.
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /** The message of the underlying cause, or this exception's own message. */
    public String getCauseMessage() {
        Throwable cause = getCause();
        return cause != null && cause.getMessage() != null ? cause.getMessage() : getMessage();
    }
}
