/*
 * Error codes carried by ApiException, whose message is the code's name.
 */
package com.assaabloy.mobilekeys.api.internal;

public enum InternalErrorCode {
    DATA_STORAGE_ENCRYPTION_FAILED,
    DATA_STORAGE_DECRYPTION_FAILED,
    ENDPOINT_ERROR,
    NO_CONNECTION,
    DEVICE_NOT_SUPPORTED,
    NO_KEYS
}
