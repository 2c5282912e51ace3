/*
 * OPENED, CLOSED or INFO: the kinds of reader connection event.
 */
package com.assaabloy.mobilekeys.api;

public enum ReaderConnectionEventType {
    OPENED,
    CLOSED,
    INFO
}
