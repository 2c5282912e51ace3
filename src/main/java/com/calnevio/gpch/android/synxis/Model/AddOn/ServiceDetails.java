/*
 * Groups a service's extra details: a Comments wrapper holding the comment list and a
 * CancelPenalties wrapper holding one penalty; both fields start null.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class ServiceDetails {

    public Comments Comments;

    public CancelPenalties CancelPenalties;

    public void setComments(Comments Comments) {
        this.Comments = Comments;
    }

    public Comments getComments() {
        return this.Comments;
    }

    public void setCancelPenalties(CancelPenalties CancelPenalties) {
        this.CancelPenalties = CancelPenalties;
    }

    public CancelPenalties getCancelPenalties() {
        return this.CancelPenalties;
    }

}
