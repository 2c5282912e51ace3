/*
 * Three levels of signal sensitivity: LOW, NORMAL and HIGH.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity {
    LOW,
    NORMAL,
    HIGH
}
