package com.oblevex.justinmobile.obscured;

/**
 * The current state of one run of a StateMachine. Events sent before the machine was started
 * are not accepted.
 */
public class StateHolder {

    public volatile BleState state = BleState.IDLE;

    public StateMachine<?> stateMachine;

    public BleState getState() {
        return state;
    }

    public void setState(BleState state) {
        this.state = state;
    }

    /**
     * Returns whether the current state accepted the event.
     */
    public boolean sendEvent(BleEvent event) {
        return stateMachine != null && stateMachine.fire(this, event);
    }

    public boolean dispatchEvent(BleEvent event) {
        return sendEvent(event);
    }

    public boolean dispatch(BleEvent event) {
        return sendEvent(event);
    }

    public void dispatchDeferred(BleEvent event) {
        if (stateMachine != null) {
            stateMachine.fireDeferred(this, event);
        }
    }
}
