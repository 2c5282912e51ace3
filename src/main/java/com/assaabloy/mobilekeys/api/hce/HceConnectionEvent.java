/*
 * Immutable record of one reader-session event, fixed in the constructor and read through getters:
 * its source, its type, an int value and an info type. HceConnectionCallback's dispatcher switches
 * on the type, then passes on the value for CLOSED or the info type for INFO and ignores the other
 * field.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import app.access.ReaderSource;

/** An NFC reader session opened, closed, or reported something. */
public class HceConnectionEvent {
    private final ReaderSource source;
    private final ReaderConnectionEventType type;
    private final int value;
    private final ReaderConnectionInfoType infoType;

    public HceConnectionEvent(ReaderSource source, ReaderConnectionEventType type, int value, ReaderConnectionInfoType infoType) {
        this.source = source;
        this.type = type;
        this.value = value;
        this.infoType = infoType;
    }

    public ReaderSource getSource() {
        return source;
    }

    public ReaderConnectionEventType getType() {
        return type;
    }

    /** For CLOSED, the reason the session closed with; -1 otherwise. */
    public int getValue() {
        return value;
    }

    public ReaderConnectionInfoType getInfoType() {
        return infoType;
    }
}
