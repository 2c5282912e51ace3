package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS,
    /** The reader ended the transfer without opening. */
    READER_FAILURE,
    BUSY,
    TIMED_OUT,
    BLUETOOTH_COMMUNICATION_FAILED
}
