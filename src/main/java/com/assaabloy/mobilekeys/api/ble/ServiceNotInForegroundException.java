package com.assaabloy.mobilekeys.api.ble;

/** Scanning without a foreground notification was asked for while background scanning is off. */
public class ServiceNotInForegroundException extends RuntimeException {
    public ServiceNotInForegroundException(String message) {
        super(message);
    }
}
