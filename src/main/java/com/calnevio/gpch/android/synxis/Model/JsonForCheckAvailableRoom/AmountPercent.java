/*
 * Holds a money amount as a double with its currency code and a flag for whether tax is included.
 * CancelPenalty and GuaranteePayment both use it.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class AmountPercent{

    public boolean TaxInclusive;
    public String CurrencyCode;
    /**
     * Unset, this reads 0.0.
     */
    public double Amount;

    public void setTaxInclusive(boolean TaxInclusive) {
        this.TaxInclusive = TaxInclusive;
    }
    public boolean getTaxInclusive() {
        return TaxInclusive;
    }

    public void setCurrencyCode(String CurrencyCode) {
        this.CurrencyCode = CurrencyCode;
    }
    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }
    public double getAmount() {
        return Amount;
    }

}
