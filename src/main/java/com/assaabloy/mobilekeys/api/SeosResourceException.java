/*
 * Unchecked, so transport failures pass through SeosResource calls without being declared.
 */
package com.assaabloy.mobilekeys.api;

public class SeosResourceException extends RuntimeException {
    public SeosResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
