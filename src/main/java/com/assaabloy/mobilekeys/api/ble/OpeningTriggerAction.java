package com.assaabloy.mobilekeys.api.ble;

/** A decision to open a reader: which reader, how, and what triggered it. */
public class OpeningTriggerAction {
    private final Reader reader;
    private final OpeningType openingType;
    private final String action;

    public OpeningTriggerAction(Reader reader, OpeningType openingType, String action) {
        this.reader = reader;
        this.openingType = openingType;
        this.action = action;
    }

    public Reader reader() {
        return reader;
    }

    /** Null when nothing was triggered. */
    public OpeningType openingType() {
        return openingType;
    }

    public String action() {
        return action;
    }

    public String getReaderAddress() {
        return reader.getAddress();
    }
}
