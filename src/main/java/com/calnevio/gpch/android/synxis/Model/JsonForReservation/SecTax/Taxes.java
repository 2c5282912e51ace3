/*
 * Wraps one Tax together with a separate double Amount. The Tax reference stays null until set,
 * and Amount starts at 0.0.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation.SecTax;

public class Taxes {
    public Tax Tax;

    public double Amount;

    public void setTax(Tax Tax){
        this.Tax = Tax;
    }
    public Tax getTax(){
        return this.Tax;
    }
    public void setAmount(double Amount){
        this.Amount = Amount;
    }
    public double getAmount(){
        return this.Amount;
    }

}
