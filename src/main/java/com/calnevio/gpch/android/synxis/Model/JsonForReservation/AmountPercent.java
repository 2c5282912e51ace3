/*
 * The penalty amount used by CancelPenalty: a double amount, its currency code, and a boolean
 * saying whether tax is included.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

    public class AmountPercent{
        /**
         * As a double, an unset amount reads 0.0. Binary arithmetic makes 0.1 + 0.2 come out as
         * 0.30000000000000004, not exactly 0.3.
         */
        public double Amount;
        public String CurrencyCode;
        public boolean TaxInclusive;
        public void setTaxInclusive(boolean TaxInclusive){
            this.TaxInclusive = TaxInclusive;
        }
        public boolean getTaxInclusive(){
            return TaxInclusive;
        }

        public void setCurrencyCode(String CurrencyCode){
            this.CurrencyCode = CurrencyCode;
        }
        public String getCurrencyCode(){
            return CurrencyCode;
        }

        public void setAmount(double Amount){
            this.Amount = Amount;
        }
        public double getAmount(){
            return Amount;
        }

    }
