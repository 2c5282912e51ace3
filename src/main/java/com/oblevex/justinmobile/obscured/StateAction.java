package com.oblevex.justinmobile.obscured;

/**
 * An action run by a StateMachine on entering or leaving a state, or on an accepted event.
 * The machine calls perform; perform hands over to execute, so a subclass overrides either name.
 */
public abstract class StateAction<C> {

    public void perform(C context) throws Exception {
        execute(context);
    }

    public void execute(C context) throws Exception {
    }
}
