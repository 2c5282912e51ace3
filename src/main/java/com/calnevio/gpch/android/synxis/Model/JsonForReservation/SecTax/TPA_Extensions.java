/*
 * Holds two nightly rate values as strings, a regular one and a discounted one, with plain getters
 * and setters that store and return them unchanged.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation.SecTax;

public class TPA_Extensions {

    public String NightlyRate;

    public String DiscountedNightlyRate;

    public void setNightlyRate(String NightlyRate){
        this.NightlyRate = NightlyRate;
    }
    public String getNightlyRate(){
        return this.NightlyRate;
    }
    public void setDiscountedNightlyRate(String DiscountedNightlyRate){
        this.DiscountedNightlyRate = DiscountedNightlyRate;
    }
    public String getDiscountedNightlyRate(){
        return this.DiscountedNightlyRate;
    }

}
