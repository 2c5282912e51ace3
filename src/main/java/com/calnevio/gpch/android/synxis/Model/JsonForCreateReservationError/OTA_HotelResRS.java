/*
 * Holds a reservation response: the namespace, echo token, time stamp and language ID as text,
 * plus the HotelReservations and Errors branches. Each accessor pair only stores or returns its
 * field. The fields are also public, so direct access and the accessors reach the same state.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class OTA_HotelResRS {
    public String xmlns;
    public HotelReservations HotelReservations;
    public String EchoToken;
    public String TimeStamp;
    public String PrimaryLangID;
    /**
     * Null until set, so a caller looking for an error must test it before calling getError.
     */
    public Errors Errors;

    public void setHotelReservations(HotelReservations HotelReservations){
        this.HotelReservations = HotelReservations;
    }
    public HotelReservations getHotelReservations(){
        return HotelReservations;
    }

    public void setTimeStamp(String TimeStamp){
        this.TimeStamp = TimeStamp;
    }
    public String getTimeStamp(){
        return TimeStamp;
    }

    public void setXmlns(String xmlns){
        this.xmlns = xmlns;
    }
    public String getXmlns(){
        return xmlns;
    }

    public void setErrors(Errors Errors){
        this.Errors = Errors;
    }
    public Errors getErrors(){
        return Errors;
    }

    public void setPrimaryLangID(String PrimaryLangID){
        this.PrimaryLangID = PrimaryLangID;
    }
    public String getPrimaryLangID(){
        return PrimaryLangID;
    }

    public void setEchoToken(String EchoToken){

        this.EchoToken = EchoToken;

    }

    public String getEchoToken(){
        return EchoToken;
    }
}
