/*
 * Holds a cancellation cutoff as an unparsed string, read through CancelPenalty.getDeadline().
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Deadline{

    public String AbsoluteDeadline;

    public void setAbsoluteDeadline(String AbsoluteDeadline) {
        this.AbsoluteDeadline = AbsoluteDeadline;
    }
    public String getAbsoluteDeadline() {
        return AbsoluteDeadline;
    }

}
