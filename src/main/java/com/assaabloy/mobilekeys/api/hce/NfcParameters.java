package com.assaabloy.mobilekeys.api.hce;

public class NfcParameters {
    private final boolean attemptNfcWithScreenOff;

    public NfcParameters(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    /** Whether a reader is answered even when the device reports no NFC card emulation. */
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }
}
