/*
 * Holds one night's price breakdown: the date as text, plus price, tax, fee and an all-in price as
 * doubles. The fields are public and the accessors add no checks.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax;

public class DiscountedNightlyRate{
        public String Date;
        public double Fee;
        public double Price;
        /**
         * Stored as given, not computed from Price, Tax and Fee. Nothing here keeps them in step,
         * so a caller changing those three must set this too.
         */
        public double PriceWithTaxAndFee;
        public double Tax;
        public void setPriceWithTaxAndFee(double PriceWithTaxAndFee){
            this.PriceWithTaxAndFee = PriceWithTaxAndFee;
        }
        public double getPriceWithTaxAndFee(){
            return PriceWithTaxAndFee;
        }
        public void setTax(double Tax){
            this.Tax = Tax;
        }
        public double getTax(){
            return Tax;
        }
        public void setDate(String Date){
            this.Date = Date;
        }
        public String getDate(){
            return Date;
        }
        public void setFee(double Fee){
            this.Fee = Fee;
        }
        public double getFee(){
            return Fee;
        }
        public void setPrice(double Price){
            this.Price = Price;
        }
        public double getPrice(){
            return Price;
        }
    }
