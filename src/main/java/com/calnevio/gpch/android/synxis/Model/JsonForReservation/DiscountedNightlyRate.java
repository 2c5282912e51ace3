/*
 * Holds one dated nightly rate with its price, tax, fee and a combined figure; the date stays an
 * unparsed string.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class DiscountedNightlyRate {
    /**
     * This is an int, unlike the double Tax, Fee and Price, so it holds only whole amounts, and
     * nothing here derives it from the other three.
     */
    public int PriceWithTaxAndFee;
    public double Tax;
    public String Date;
    public double Fee;
    public double Price;
    public void setPriceWithTaxAndFee(int PriceWithTaxAndFee){
        this.PriceWithTaxAndFee = PriceWithTaxAndFee;
    }
    public int getPriceWithTaxAndFee(){
        return this.PriceWithTaxAndFee;
    }
    public void setTax(double Tax){
        this.Tax = Tax;
    }
    public double getTax(){
        return this.Tax;
    }
    public void setDate(String Date){
        this.Date = Date;
    }
    public String getDate(){
        return this.Date;
    }
    public void setFee(double Fee){
        this.Fee = Fee;
    }
    public double getFee(){
        return this.Fee;
    }
    public void setPrice(double Price){
        this.Price = Price;
    }
    public double getPrice(){
        return this.Price;
    }
}
