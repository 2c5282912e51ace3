/*
 * Holds a discount as amounts before and after tax in one currency, with a DiscountReason whose
 * Text explains it. Apart from that reason, it matches Base field for field.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Discount{

    /**
     * Doubles read 0.0 when unset, so a zero discount and a missing one look the same.
     */
    public double AmountAfterTax;
    public String CurrencyCode;
    public double AmountBeforeTax;
    public DiscountReason DiscountReason;

    public void setDiscountReason(DiscountReason DiscountReason) {
        this.DiscountReason = DiscountReason;
    }
    public DiscountReason getDiscountReason() {
        return DiscountReason;
    }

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
