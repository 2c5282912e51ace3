/*
 * Pairs a currency code with a tax amount. Unset, the amount reads 0.0 and the code null, so a
 * real zero looks the same as a missing value.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax;

    public class Tax{
        public String CurrencyCode;
        public double Amount;
        public String getCurrencyCode(){
            return CurrencyCode;
        }

        public void setCurrencyCode(String CurrencyCode){
            this.CurrencyCode = CurrencyCode;
        }

        public double getAmount(){
            return Amount;
        }

        public void setAmount(double Amount){
            this.Amount = Amount;
        }
    }
