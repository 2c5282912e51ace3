/*
 * Wraps a single CancelPenalty. CancelPolicies has the same shape, and both hold null until a
 * penalty is set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class CancelPenalties{

    public CancelPenalty CancelPenalty;

    public void setCancelPenalty(CancelPenalty CancelPenalty) {
        this.CancelPenalty = CancelPenalty;
    }
    public CancelPenalty getCancelPenalty() {
        return CancelPenalty;
    }

}
