/*
 * Holds base pricing for a price period: a tax-inclusive flag kept as a raw string plus before-
 * and after-tax doubles that default to 0.0.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class Base {

    /**
     * Kept as text, not a boolean; nothing here parses or checks its value.
     */
    public String TaxInclusive;

    public double AmountBeforeTax;

    public double AmountAfterTax;

    public void setTaxInclusive(String TaxInclusive) {
        this.TaxInclusive = TaxInclusive;
    }

    public String getTaxInclusive() {
        return this.TaxInclusive;
    }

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
