/*
 * Wraps a single CancelPenalty exactly as CancelPenalties does, so code reading either one goes
 * through getCancelPenalty.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class CancelPolicies{

    public CancelPenalty CancelPenalty;

    public void setCancelPenalty(CancelPenalty CancelPenalty) {
        this.CancelPenalty = CancelPenalty;
    }
    public CancelPenalty getCancelPenalty() {
        return CancelPenalty;
    }

}
