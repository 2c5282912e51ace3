package com.oblevex.justinmobile.obscured;

/**
 * Told of every transition, of every event the current state does not accept, and of actions that
 * throw. This one writes them to the log.
 */
public class StateMachineListener {

    public static final String TAG = Logger.tagFor(StateMachineListener.class);

    public void onTransition(BleState from, BleEvent event, BleState to) {
        Logger.debug(TAG, from + " --" + event + "--> " + to);
    }

    public void onEventRejected(BleState state, BleEvent event) {
        Logger.debug(TAG, "Event " + event + " not accepted in " + state);
    }

    public void onActionFailed(BleState state, Exception error) {
        Logger.error(TAG, "Action failed in " + state + ": " + error);
    }
}
