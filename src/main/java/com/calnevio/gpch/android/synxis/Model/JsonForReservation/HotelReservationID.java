/*
 * Holds a reservation identifier split into a value, a date, a source, a source context and an
 * integer type, each with a plain getter and setter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class HotelReservationID {
    public String ResID_Value;
    /**
     * The date is kept as an unparsed string.
     */
    public String ResID_Date;
    public String ResID_SourceContext;
    public String ResID_Source;
    /**
     * An int that defaults to 0 when unset; its meaning is not defined in this class.
     */
    public int ResID_Type;
    public void setResID_Value(String ResID_Value){
        this.ResID_Value = ResID_Value;
    }
    public String getResID_Value(){
        return this.ResID_Value;
    }
    public void setResID_Date(String ResID_Date){
        this.ResID_Date = ResID_Date;
    }
    public String getResID_Date(){
        return this.ResID_Date;
    }
    public void setResID_SourceContext(String ResID_SourceContext){
        this.ResID_SourceContext = ResID_SourceContext;
    }
    public String getResID_SourceContext(){
        return this.ResID_SourceContext;
    }
    public void setResID_Source(String ResID_Source){
        this.ResID_Source = ResID_Source;
    }
    public String getResID_Source(){
        return this.ResID_Source;
    }
    public void setResID_Type(int ResID_Type){
        this.ResID_Type = ResID_Type;
    }
    public int getResID_Type(){
        return this.ResID_Type;
    }
}
