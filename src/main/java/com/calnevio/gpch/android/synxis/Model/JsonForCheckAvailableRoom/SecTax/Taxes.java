/*
 * Wraps one Tax beside its own Amount. The two amounts are separate fields, and nothing here keeps
 * them equal.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax;

    public class Taxes{
        public Tax Tax;
        public double Amount;
        public void setTax(Tax Tax){
            this.Tax = Tax;
        }
        public Tax getTax(){
            return Tax;
        }
        public void setAmount(double Amount){
            this.Amount = Amount;
        }
        public double getAmount(){
            return Amount;
        }
    }
