/*
 * Holds one night's rate: a date string and four double amounts.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class NightlyRate{

    /**
     * This value is stored as given, not computed here, so it need not equal Price + Tax + Fee.
     * For example, setting Price 100, Tax 10 and Fee 5 leaves this at 0.0 until it is set.
     */
    public double PriceWithTaxAndFee;
    public double Tax;
    public String Date;
    public double Fee;
    public double Price;

    public void setPriceWithTaxAndFee(double PriceWithTaxAndFee) {
        this.PriceWithTaxAndFee = PriceWithTaxAndFee;
    }
    public double getPriceWithTaxAndFee() {
        return PriceWithTaxAndFee;
    }

    public void setTax(double Tax) {
        this.Tax = Tax;
    }
    public double getTax() {
        return Tax;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
    public String getDate() {
        return Date;
    }

    public void setFee(double Fee) {
        this.Fee = Fee;
    }
    public double getFee() {
        return Fee;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }
    public double getPrice() {
        return Price;
    }

}
