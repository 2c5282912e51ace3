/*
 * Holds a price before and after tax in one currency, as doubles that read 0.0 when unset.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Base{

    /**
     * Nothing here derives one amount from the other, so setting one leaves the other unchanged.
     */
    public double AmountAfterTax;
    public String CurrencyCode;
    public double AmountBeforeTax;

    public void setCurrencyCode(String CurrencyCode) {
        this.CurrencyCode = CurrencyCode;
    }
    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setAmountBeforeTax(double AmountBeforeTax) {
        this.AmountBeforeTax = AmountBeforeTax;
    }
    public double getAmountBeforeTax() {
        return AmountBeforeTax;
    }

    public void setAmountAfterTax(double AmountAfterTax) {
        this.AmountAfterTax = AmountAfterTax;
    }
    public double getAmountAfterTax() {
        return AmountAfterTax;
    }

}
