/*
 * Relays ReaderEvent objects received through ListenerReceiver to a ReaderConnectionListener. The
 * Dispatcher maps each event kind to one listener method.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.access.ListenerReceiver;
import app.access.ReaderEvent;

/** Hands the reader sessions' events to a ReaderConnectionListener. */
public class ReaderConnectionCallback extends ListenerReceiver<ReaderConnectionListener> {

    public ReaderConnectionCallback(Context context) {
        super(context, ReaderEvent.class, new Dispatcher());
    }

    static class Dispatcher implements ListenerReceiver.Listener<ReaderConnectionListener> {
        @Override
        public void eventReceived(ReaderConnectionListener listener, Object event) {
            // The receiver is constructed with ReaderEvent.class, which is the type this cast
            // assumes.
            ReaderEvent readerEvent = (ReaderEvent) event;
            // A kind other than OPENED, CLOSED or FAILED matches no case and is dropped.
            switch (readerEvent.getKind()) {
                case OPENED:
                    listener.onReaderConnectionOpened(readerEvent.getReader(), readerEvent.getOpeningType());
                    break;
                case CLOSED:
                    // A closed session carries its OpeningResult, while a failed one carries only
                    // its opening type and status.
                    listener.onReaderConnectionClosed(readerEvent.getReader(), readerEvent.getResult());
                    break;
                case FAILED:
                    listener.onReaderConnectionFailed(readerEvent.getReader(), readerEvent.getOpeningType(), readerEvent.getStatus());
                    break;
            }
        }
    }
}
