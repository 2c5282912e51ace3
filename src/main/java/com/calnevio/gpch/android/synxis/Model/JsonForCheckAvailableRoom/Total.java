/*
 * Holds a total price in one currency: amounts before and after tax plus the Taxes breakdown.
 * Nothing computes AmountAfterTax from AmountBeforeTax and Taxes, so the three values can
 * disagree.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Total {
    public Taxes Taxes;
    public String CurrencyCode;
    /**
     * Both amounts are primitive doubles, so an unset amount reads as 0.0.
     */
    public double AmountBeforeTax;
    public double AmountAfterTax;

    public void setTaxes(Taxes Taxes) {
        this.Taxes = Taxes;
    }

    public Taxes getTaxes() {
        return this.Taxes;
    }

    public void setCurrencyCode(String CurrencyCode) {
        this.CurrencyCode = CurrencyCode;
    }

    public String getCurrencyCode() {
        return this.CurrencyCode;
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
