/*
 * Wraps exactly one Fee object rather than a list.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Fees {
    public Fee Fee;
    public void setFee(Fee Fee){
        this.Fee = Fee;
    }
    public Fee getFee(){
        return this.Fee;
    }
}
