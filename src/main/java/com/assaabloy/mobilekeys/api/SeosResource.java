package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** A reader reached through some transport: it sends commands and takes the answers. */
public interface SeosResource {
    void open();

    void close();

    /** The reader's next command, or null when the reader has ended the exchange. */
    ApduCommand read();

    void write(ApduResult result);
}
