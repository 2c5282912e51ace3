/*
 * Holds a currency code and a numeric amount for one tax. Amount is a primitive double, so it
 * reads 0.0 until it is set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation.SecTax;

public class Tax {
    public String CurrencyCode;

    public double Amount;

    public void setCurrencyCode(String CurrencyCode){
        this.CurrencyCode = CurrencyCode;
    }
    public String getCurrencyCode(){
        return this.CurrencyCode;
    }
    public void setAmount(double Amount){
        this.Amount = Amount;
    }
    public double getAmount(){
        return this.Amount;
    }

}
