/*
 * Holds a fee's currency code and amount; the amount is an int, so fractional values cannot be
 * stored here.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Fee {
    public String CurrencyCode;
    public int Amount;
    public void setCurrencyCode(String CurrencyCode){
        this.CurrencyCode = CurrencyCode;
    }
    public String getCurrencyCode(){
        return this.CurrencyCode;
    }
    public void setAmount(int Amount){
        this.Amount = Amount;
    }
    public int getAmount(){
        return this.Amount;
    }
}
