/*
 * Pairs an age qualifying code with a count. CalculatorAddOnTotalForReadReservation matches the
 * code as a string against "8" and "10" and sums the counts.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class GuestCount {
    public String AgeQualifyingCode;
    public int Count;
    public void setAgeQualifyingCode(String AgeQualifyingCode){
        this.AgeQualifyingCode = AgeQualifyingCode;
    }
    public String getAgeQualifyingCode(){
        return this.AgeQualifyingCode;
    }
    public void setCount(int Count){
        this.Count = Count;
    }
    public int getCount(){
        return this.Count;
    }
}
