package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One transition: on event, go to state. Its children are the transitions out of that state.
 */
public class StateNode {

    public final BleEvent event;
    public final BleState state;
    public final List<StateNode> children = new ArrayList<>();

    public StateNode(BleEvent event, BleState state) {
        this.event = event;
        this.state = state;
    }

    public StateNode then(StateNode... nodes) {
        children.addAll(Arrays.asList(nodes));
        return this;
    }

    public StateNode addChildren(StateNode... nodes) {
        return then(nodes);
    }
}
