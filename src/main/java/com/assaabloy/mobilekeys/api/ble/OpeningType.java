package com.assaabloy.mobilekeys.api.ble;

/**
 * How a reader may be opened. Each type has its bit in the flags byte of the reader's
 * advertisement; the bits 0x80, 0x40 and 0x10 of that byte carry the frame's own flags.
 */
public enum OpeningType {
    PROXIMITY((byte) 0x01),
    MOTION((byte) 0x02),
    SEAMLESS((byte) 0x04),
    ENHANCED_TAP((byte) 0x08);

    private final byte bitMask;

    OpeningType(byte bitMask) {
        this.bitMask = bitMask;
    }

    public byte supportedBitMask() {
        return bitMask;
    }
}
