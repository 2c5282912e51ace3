/*
 * Holds one fee as a double amount and its currency code. Fees wraps a single instance, and an
 * unset amount reads 0.0.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Fee{

    public double Amount;
    public String CurrencyCode;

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
