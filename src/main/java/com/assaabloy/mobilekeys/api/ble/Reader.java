package com.assaabloy.mobilekeys.api.ble;

import app.access.ReaderBase;

/** A reader seen by the phone. */
public abstract class Reader extends ReaderBase {

    protected Reader(String address) {
        super(address);
    }

    public abstract boolean isEnhancedTapSupported();

    public abstract boolean isNetworkSupported();

    /** Where the reader is reached over the network, or null. */
    public abstract String networkAddress();

    @Override
    public String toString() {
        return "Reader " + getAddress();
    }
}
