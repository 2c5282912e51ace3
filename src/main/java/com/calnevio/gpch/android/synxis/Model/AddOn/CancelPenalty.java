/*
 * Holds one PenaltyDescription for a cancel penalty; the accessors only pass the reference
 * through.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class CancelPenalty {

    public PenaltyDescription PenaltyDescription;

    public void setPenaltyDescription(PenaltyDescription PenaltyDescription) {
        this.PenaltyDescription = PenaltyDescription;
    }

    public PenaltyDescription getPenaltyDescription() {
        return this.PenaltyDescription;
    }

}
