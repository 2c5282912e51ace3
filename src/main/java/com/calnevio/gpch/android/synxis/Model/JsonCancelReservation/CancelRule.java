/*
 * Holds one cancellation charge: an amount and its currency code.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

public class CancelRule {

    /**
     * A string, unlike the double amounts of the add-on model, so it must be parsed before
     * arithmetic.
     */
    public String Amount;

    public String CurrencyCode;

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getAmount() {
        return this.Amount;
    }

    public void setCurrencyCode(String CurrencyCode) {
        this.CurrencyCode = CurrencyCode;
    }

    public String getCurrencyCode() {
        return this.CurrencyCode;
    }

}
