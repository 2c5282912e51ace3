/*
 * The states a reader session can be in, CONNECTING through CLOSED.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum SessionState {
    CONNECTING,
    CONNECTED,
    TRANSFERRING,
    CLOSED
}
