/*
 * Wraps a single Rate; the field stays null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Rates{
    public Rate Rate;

    public void setRate(Rate Rate) {
        this.Rate = Rate;
    }

    public Rate getRate() {
        return Rate;
    }

}
