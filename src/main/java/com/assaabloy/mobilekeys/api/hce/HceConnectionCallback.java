/*
 * Turns HceConnectionEvent objects into HceConnectionListener calls: the base receiver is handed
 * the event class and a Dispatcher, and the Dispatcher picks the listener method from each event's
 * type.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.access.ListenerReceiver;

/** Hands the NFC reader sessions' events to an HceConnectionListener. */
public class HceConnectionCallback extends ListenerReceiver<HceConnectionListener> {

    public HceConnectionCallback(Context context) {
        super(context, HceConnectionEvent.class, new Dispatcher());
    }

    static class Dispatcher implements ListenerReceiver.Listener<HceConnectionListener> {
        @Override
        public void eventReceived(HceConnectionListener listener, Object event) {
            HceConnectionEvent hceEvent = (HceConnectionEvent) event;
            // CLOSED passes the event's value as the close reason; a type other than the three
            // cases below makes no call.
            switch (hceEvent.getType()) {
                case OPENED:
                    listener.onHceSessionOpened();
                    break;
                case CLOSED:
                    listener.onHceSessionClosed(hceEvent.getValue());
                    break;
                case INFO:
                    listener.onHceSessionInfo(hceEvent.getInfoType());
                    break;
            }
        }
    }
}
