package com.oblevex.justinmobile.obscured;

/**
 * States of the two BLE flows: the protocol version flow of BluetoothMasterDeviceManager and the
 * authentication handshake of GattAuthSession.
 */
public enum BleState {
    IDLE,
    CONNECTING,
    CONNECTED_WITH_SERVICES,
    READ_PROTOCOL_INFO,
    HANDLE_PROTOCOL_VERSION,
    ENABLE_INDICATION,
    WRITE_IDD_AND_AT,
    READ_RANDOM_NONCE,
    WRITE_SIGNED_RANDOM,
    PROCESS_OK
}
