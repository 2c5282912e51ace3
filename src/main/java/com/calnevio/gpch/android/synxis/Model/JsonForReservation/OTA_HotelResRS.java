/*
 * Models a reservation response: status strings, a timestamp, an echo token, warnings and the
 * reservation payload, each in a public field with a matching getter and setter. Nothing is
 * validated, and every field starts null.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class OTA_HotelResRS{
    /**
     * Field names reuse their type names; inside this class a bare HotelReservations or Warnings
     * in an expression means the field, while in a declaration it still means the type.
     */
    public HotelReservations HotelReservations;
    public String TimeStamp;
    public String ResResponseType;
    public String xmlns;
    /**
     * A String, not a boolean, so callers compare text; null means it was never set.
     */
    public String Success;
    public String PrimaryLangID;
    public String EchoToken;
    public Warnings Warnings;

    public void setHotelReservations(HotelReservations HotelReservations) {
        this.HotelReservations = HotelReservations;
    }

    public HotelReservations getHotelReservations() {
        return HotelReservations;
    }

    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp = TimeStamp;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setResResponseType(String ResResponseType) {
        this.ResResponseType = ResResponseType;
    }

    public String getResResponseType() {
        return ResResponseType;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setSuccess(String Success) {
        this.Success = Success;
    }

    public String getSuccess() {
        return Success;
    }

    public void setPrimaryLangID(String PrimaryLangID) {
        this.PrimaryLangID = PrimaryLangID;
    }

    public String getPrimaryLangID() {
        return PrimaryLangID;
    }

    public void setEchoToken(String EchoToken) {
        this.EchoToken = EchoToken;
    }

    public String getEchoToken() {
        return EchoToken;
    }

    public void setWarnings(Warnings Warnings) {
        this.Warnings = Warnings;
    }

    public Warnings getWarnings() {
        return Warnings;
    }

}
