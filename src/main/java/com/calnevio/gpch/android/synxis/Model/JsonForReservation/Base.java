/*
 * Pairs before-tax and after-tax amounts with the currency they are in, like Amount but with the
 * currency attached. Each accessor only stores or returns its field.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

    public class Base{
        public double AmountBeforeTax;
        /**
         * Applies to both amounts. Nothing here converts currencies, so two Base values can only
         * be compared when their codes match.
         */
        public String CurrencyCode;
        public double AmountAfterTax;
        public void setCurrencyCode(String CurrencyCode){
            this.CurrencyCode = CurrencyCode;
        }
        public String getCurrencyCode(){
            return CurrencyCode;
        }

        public void setAmountBeforeTax(double AmountBeforeTax){
            this.AmountBeforeTax = AmountBeforeTax;
        }
        public double getAmountBeforeTax(){
            return AmountBeforeTax;
        }

        public void setAmountAfterTax(double AmountAfterTax){
            this.AmountAfterTax = AmountAfterTax;
        }
        public double getAmountAfterTax(){
            return AmountAfterTax;
        }
    }
