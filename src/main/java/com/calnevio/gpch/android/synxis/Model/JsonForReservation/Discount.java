/*
 * Holds a discount with its reason, currency code and amounts before and after tax. The two
 * amounts are stored independently, so nothing here keeps them consistent with each other or with
 * any tax rate.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Discount {
    public com.calnevio.gpch.android.synxis.Model.JsonForReservation.DiscountReason DiscountReason;
    public String CurrencyCode;
    /**
     * Doubles default to 0 when unset, so a missing amount reads as zero rather than null.
     */
    public double AmountBeforeTax;
    public double AmountAfterTax;

    public void setDiscountReason(com.calnevio.gpch.android.synxis.Model.JsonForReservation.DiscountReason DiscountReason){
        this.DiscountReason = DiscountReason;
    }
    public com.calnevio.gpch.android.synxis.Model.JsonForReservation.DiscountReason getDiscountReason(){
        return this.DiscountReason;
    }
    public void setCurrencyCode(String CurrencyCode){
        this.CurrencyCode = CurrencyCode;
    }
    public String getCurrencyCode(){
        return this.CurrencyCode;
    }
    public void setAmountBeforeTax(double AmountBeforeTax){
        this.AmountBeforeTax = AmountBeforeTax;
    }
    public double getAmountBeforeTax(){
        return this.AmountBeforeTax;
    }
    public void setAmountAfterTax(double AmountAfterTax){
        this.AmountAfterTax = AmountAfterTax;
    }
    public double getAmountAfterTax(){
        return this.AmountAfterTax;
    }
}
