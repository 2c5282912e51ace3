/*
 * Collects one opening session's history as it happens. Each callback appends a text line to an
 * event log, and the fragment callbacks only count. The end-of-transfer, timeout and close
 * callbacks set the session's final status.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.access.EndOfTransfer;
import app.access.TimeoutEvent;

/** The record of one opening session: what triggered it, what happened, and how it ended. */
public class BleSessionReport {
    private final OpeningTriggerAction trigger;
    private final List<String> events = new ArrayList<>();
    /**
     * Stays -1 until onConnect records the connection's id.
     */
    private int connectionId = -1;
    private int fragmentsSent;
    private int fragmentsReceived;
    /**
     * Set outright by an end of transfer or a timeout, but onClose(status) only fills it when it
     * is still null.
     */
    private OpeningStatus openingStatus;

    public BleSessionReport(OpeningTriggerAction trigger) {
        this.trigger = trigger;
    }

    public OpeningTriggerAction getTrigger() {
        return trigger;
    }

    public void onConnect(int connectionId) {
        this.connectionId = connectionId;
        logEvent("Connected " + connectionId);
    }

    /**
     * Only the count is kept. The fragment's bytes are not stored.
     */
    public void sendingFragment(byte[] fragment) {
        fragmentsSent++;
    }

    public void fragmentReceived(byte[] fragment) {
        fragmentsReceived++;
    }

    public void logEvent(String event) {
        events.add(event);
    }

    public void onEotReceived(EndOfTransfer endOfTransfer) {
        // Takes the reader's own status. A later timeout still overwrites it with TIMED_OUT.
        openingStatus = endOfTransfer.getStatus();
        logEvent("End of transfer " + openingStatus);
    }

    public void onTimeout(TimeoutEvent timeoutEvent) {
        openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("Timeout " + timeoutEvent);
    }

    public void onDisconnect(SessionState state) {
        logEvent("Disconnected " + state);
    }

    public void onClose() {
        logEvent("Closed");
    }

    /** Closing with a status keeps a status the session already has. */
    public void onClose(OpeningStatus status) {
        // For example, after an end of transfer with SUCCESS, onClose(BUSY) logs Closed and the
        // status stays SUCCESS.
        if (openingStatus == null) {
            openingStatus = status;
        }
        onClose();
    }

    /** The status the session ended with; null while it runs. */
    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public int getFragmentsSent() {
        return fragmentsSent;
    }

    public int getFragmentsReceived() {
        return fragmentsReceived;
    }

    public List<String> getEvents() {
        // A read-only view of the live list: later events show through it, and trying to change it
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(events);
    }
}
