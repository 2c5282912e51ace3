/*
 * An immutable record of a reader's visibility change. Because the constructor is private,
 * instances come only from the three factory methods, one per Kind.
 */
package com.assaabloy.mobilekeys.api.ble;

/** A reader came into range, changed, or went out of range. */
public class ReaderVisibilityEvent {
    public enum Kind {
        APPEARED,
        UPDATED,
        DISAPPEARED
    }

    public final Kind kind;
    public final Reader reader;

    private ReaderVisibilityEvent(Kind kind, Reader reader) {
        this.kind = kind;
        this.reader = reader;
    }

    public static ReaderVisibilityEvent readerAppeared(Reader reader) {
        return new ReaderVisibilityEvent(Kind.APPEARED, reader);
    }

    public static ReaderVisibilityEvent readerUpdated(Reader reader) {
        return new ReaderVisibilityEvent(Kind.UPDATED, reader);
    }

    public static ReaderVisibilityEvent readerDisappeared(Reader reader) {
        return new ReaderVisibilityEvent(Kind.DISAPPEARED, reader);
    }
}
