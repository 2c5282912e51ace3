/*
 * Wraps a single CancelPenalty rather than a list; the field stays null until set.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class CancelPenalties {

    public CancelPenalty CancelPenalty;

    public void setCancelPenalty(CancelPenalty CancelPenalty) {
        this.CancelPenalty = CancelPenalty;
    }

    public CancelPenalty getCancelPenalty() {
        return this.CancelPenalty;
    }

}
