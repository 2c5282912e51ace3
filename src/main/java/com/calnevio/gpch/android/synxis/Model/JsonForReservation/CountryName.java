/*
 * Holds a country code string, which is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class CountryName {
    public String Code;
    public void setCode(String Code){
        this.Code = Code;
    }
    public String getCode(){
        return this.Code;
    }
}
