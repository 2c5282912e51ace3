/*
 * Names a booking channel by an int type and a CompanyName object. The type reads 0 until set and
 * the company name stays null.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class BookingChannel{
    public int Type;
    public CompanyName CompanyName;
    public void setType(int Type){
        this.Type = Type;
    }
    public int getType(){
        return Type;
    }

    public void setCompanyName(CompanyName CompanyName){
        this.CompanyName = CompanyName;
    }
    public CompanyName getCompanyName(){
        return CompanyName;
    }

}
