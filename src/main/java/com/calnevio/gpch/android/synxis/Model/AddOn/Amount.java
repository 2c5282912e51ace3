/*
 * Pairs a before-tax and an after-tax amount as doubles; both default to 0.0, so an unset amount
 * reads as zero rather than null.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class Amount {

    public double AmountBeforeTax;

    public double AmountAfterTax;

    public void setAmountBeforeTax(double AmountBeforeTax) {
        this.AmountBeforeTax = AmountBeforeTax;
    }

    public double getAmountBeforeTax() {
        return this.AmountBeforeTax;
    }

    public void setAmountAfterTax(double AmountAfterTax) {
        this.AmountAfterTax = AmountAfterTax;
    }

    public double getAmountAfterTax() {
        return this.AmountAfterTax;
    }
}
