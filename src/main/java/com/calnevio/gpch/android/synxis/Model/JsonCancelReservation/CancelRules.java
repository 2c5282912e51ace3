/*
 * Wraps a single CancelRule rather than a list; null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

public class CancelRules {
    public CancelRule CancelRule;

    public void setCancelRule(CancelRule CancelRule) {
        this.CancelRule = CancelRule;
    }

    public CancelRule getCancelRule() {
        return this.CancelRule;
    }
}
