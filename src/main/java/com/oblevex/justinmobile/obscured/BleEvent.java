package com.oblevex.justinmobile.obscured;

/**
 * Events that move a StateMachine from one BleState to the next.
 */
public enum BleEvent {
    connectedWithServices,
    readProtocolInfo,
    receivedProtocolInfo,
    enableIndication,
    writeIddAndAt,
    writeIddAndAtAck,
    writeRandomSigned,
    writeRandomSignedAck,
    unexpectedResponse,
    disconnect
}
