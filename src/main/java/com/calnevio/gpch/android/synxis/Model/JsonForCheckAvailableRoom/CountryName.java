/*
 * Wraps a single country code string, used by Address.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class CountryName{

    public String Code;

    public void setCode(String Code) {
        this.Code = Code;
    }
    public String getCode() {
        return Code;
    }

}
