/*
 * Holds cancellation details: a single UniqueID identifying the cancelled item and the CancelRules
 * describing the charge, both null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

public class CancelInfoRS {

    public UniqueID UniqueID;

    public CancelRules CancelRules;

    public void setUniqueID(UniqueID UniqueID) {
        this.UniqueID = UniqueID;
    }

    public UniqueID getUniqueID() {
        return this.UniqueID;
    }

    public void setCancelRules(CancelRules CancelRules) {
        this.CancelRules = CancelRules;
    }

    public CancelRules getCancelRules() {
        return this.CancelRules;
    }
}
