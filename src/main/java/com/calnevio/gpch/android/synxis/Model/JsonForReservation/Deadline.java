/*
 * Holds an absolute deadline as an unparsed string, leaving any date format to whoever reads it.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Deadline {
    public String AbsoluteDeadline;
    public void setAbsoluteDeadline(String AbsoluteDeadline){
        this.AbsoluteDeadline = AbsoluteDeadline;
    }
    public String getAbsoluteDeadline(){
        return this.AbsoluteDeadline;
    }
}
