package com.oblevex.justinmobile.obscured;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Map;

/**
 * A table of transitions keyed by state, shared by every context started on it. An accepted event
 * runs the exit action of the old state, the event's action, sets the new state and then runs the
 * new state's enter action, which may dispatch further events at once. Registering an action again
 * replaces the one before.
 */
public class StateMachine<C extends StateHolder> {

    public final BleState initialState;

    public final Map<BleState, Map<BleEvent, BleState>> transitions = new EnumMap<>(BleState.class);
    public final Map<BleState, StateAction<? super C>> enterActions = new EnumMap<>(BleState.class);
    public final Map<BleState, StateAction<? super C>> exitActions = new EnumMap<>(BleState.class);
    public final Map<BleEvent, StateAction<? super C>> eventActions = new EnumMap<>(BleEvent.class);

    public StateMachineListener listener = new StateMachineListener();

    /**
     * How many events are being handled right now (nested dispatches count), and the events
     * deferred until the outermost one is done.
     */
    public int depth;
    public final ArrayDeque<Object[]> deferred = new ArrayDeque<>();

    public StateMachine(BleState initialState) {
        this.initialState = initialState;
    }

    /**
     * Adds the node's transition out of from, then its children's out of the node's state. A
     * state reached by several nodes collects the transitions of all of them.
     */
    public final void addTransitions(BleState from, StateNode node) {
        Map<BleEvent, BleState> out = transitions.get(from);
        if (out == null) {
            out = new EnumMap<>(BleEvent.class);
            transitions.put(from, out);
        }
        if (!out.containsKey(node.event)) {
            out.put(node.event, node.state);
        }
        for (StateNode child : node.children) {
            addTransitions(node.state, child);
        }
    }

    public void setListener(StateMachineListener listener) {
        this.listener = listener;
    }

    public void addListener(StateMachineListener listener) {
        setListener(listener);
    }

    /**
     * Binds the context to this machine and puts it in the initial state; with runEnterAction the
     * initial state's enter action runs too.
     */
    public void start(boolean runEnterAction, C context) {
        context.stateMachine = this;
        context.setState(initialState);
        if (runEnterAction) {
            run(enterActions.get(initialState), context, initialState);
        }
    }

    public void onEnter(BleState state, StateAction<? super C> action) {
        enterActions.put(state, action);
    }

    public void onExit(BleState state, StateAction<? super C> action) {
        exitActions.put(state, action);
    }

    public void onEvent(BleEvent event, StateAction<? super C> action) {
        eventActions.put(event, action);
    }

    public void registerAction(BleState state, StateAction<? super C> action) {
        onEnter(state, action);
    }

    public void registerAction(BleEvent event, StateAction<? super C> action) {
        onEvent(event, action);
    }

    public final BleState nextState(BleState from, BleEvent event) {
        Map<BleEvent, BleState> out = transitions.get(from);
        return out == null ? null : out.get(event);
    }

    /**
     * Returns false, changing nothing, when the context's state has no transition for the event.
     */
    @SuppressWarnings("unchecked")
    public final boolean fire(StateHolder holder, BleEvent event) {
        C context = (C) holder;
        BleState from = holder.getState();
        BleState to = nextState(from, event);
        if (to == null) {
            listener.onEventRejected(from, event);
            return false;
        }
        depth++;
        try {
            run(exitActions.get(from), context, from);
            run(eventActions.get(event), context, from);
            holder.setState(to);
            listener.onTransition(from, event, to);
            run(enterActions.get(to), context, to);
        } finally {
            depth--;
        }
        if (depth == 0) {
            while (!deferred.isEmpty()) {
                Object[] next = deferred.poll();
                fire((StateHolder) next[0], (BleEvent) next[1]);
            }
        }
        return true;
    }

    /**
     * Fires the event once the event being handled now is done, or at once when none is.
     */
    public final void fireDeferred(StateHolder holder, BleEvent event) {
        if (depth == 0) {
            fire(holder, event);
        } else {
            deferred.add(new Object[]{holder, event});
        }
    }

    public final void run(StateAction<? super C> action, C context, BleState state) {
        if (action == null) {
            return;
        }
        try {
            action.perform(context);
        } catch (Exception e) {
            listener.onActionFailed(state, e);
        }
    }
}
