/*
 * Pairs a before-tax and an after-tax figure as doubles. Neither is derived from the other, and
 * both read 0.0 if unset.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Amount{
    public double AmountBeforeTax;
    public double AmountAfterTax;
    public void setAmountBeforeTax(double AmountBeforeTax){
        this.AmountBeforeTax = AmountBeforeTax;
    }
    public double getAmountBeforeTax(){
        return AmountBeforeTax;
    }

    public void setAmountAfterTax(double AmountAfterTax){
        this.AmountAfterTax = AmountAfterTax;
    }
    public double getAmountAfterTax(){
        return AmountAfterTax;
    }

}
