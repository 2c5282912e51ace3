/*
 * Wraps a single Fee, which is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Fees{

    public Fee Fee;

    public void setFee(Fee Fee) {
        this.Fee = Fee;
    }
    public Fee getFee() {
        return Fee;
    }

}
