/*
 * Holds an initial state and makes a StateMachine from it. The StateNode trees passed to then or
 * build are handed to addTransitions as transitions out of that state. on(event).goTo(state)
 * builds each node. start and startAt are one factory, and build only calls then.
 */
package com.oblevex.justinmobile.obscured;

/**
 * Builds a StateMachine from an initial state and a tree of StateNodes.
 */
public class StateMachineBuilder {

    public final BleState initialState;

    public StateMachineBuilder(BleState initialState) {
        this.initialState = initialState;
    }

    public static StateMachineBuilder start(BleState initialState) {
        return new StateMachineBuilder(initialState);
    }

    public static StateMachineBuilder startAt(BleState initialState) {
        return start(initialState);
    }

    public static Transition on(BleEvent event) {
        return new Transition(event);
    }

    /**
     * The given nodes are the transitions out of the initial state.
     */
    public <C extends StateHolder> StateMachine<C> then(StateNode... nodes) {
        // Each call creates a new machine, so one builder can produce several machines.
        StateMachine<C> machine = new StateMachine<>(initialState);
        for (StateNode node : nodes) {
            // Nodes are attached to the initial state in the order they are passed; with no nodes
            // the machine has no transitions.
            machine.addTransitions(initialState, node);
        }
        return machine;
    }

    public <C extends StateHolder> StateMachine<C> build(StateNode... nodes) {
        return then(nodes);
    }

    public static final class Transition {
        public final BleEvent event;

        public Transition(BleEvent event) {
            this.event = event;
        }

        public StateNode goTo(BleState state) {
            return new StateNode(event, state);
        }
    }
}
