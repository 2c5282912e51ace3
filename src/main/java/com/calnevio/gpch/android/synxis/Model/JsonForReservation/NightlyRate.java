/*
 * Holds one night's price parts as plain doubles, with the date kept as an unparsed String.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class NightlyRate {
    /**
     * Stored, not computed: setting Price 100, Tax 10 and Fee 5 leaves this at 0.0 until it is set
     * too, and nothing checks that the sum matches.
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

    /**
     * Any string is accepted; no date format is checked.
     */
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
