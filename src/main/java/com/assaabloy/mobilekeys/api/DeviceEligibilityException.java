/*
 * A checked exception that carries a message and, optionally, the cause it wraps.
 */
package com.assaabloy.mobilekeys.api;

public class DeviceEligibilityException extends Exception {
    public DeviceEligibilityException(String message) {
        super(message);
    }

    public DeviceEligibilityException(String message, Throwable cause) {
        super(message, cause);
    }
}
