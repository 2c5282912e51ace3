/*
 * Holds an availability reply: a RoomStays value, Criteria leading to HotelRef, a Warnings value,
 * and header strings for namespace, success, language, echo token and timestamp. Each has a public
 * field and a plain getter and setter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class OTA_HotelAvailRS {

    public RoomStays RoomStays;
    public String xmlns;
    public Criteria Criteria;
    /**
     * Success is a string, not a boolean, so callers compare its text; null means it was never
     * set.
     */
    public String Success;
    public String PrimaryLangID;
    public String EchoToken;
    public String TimeStamp;
    public Warnings Warnings;

    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp = TimeStamp;
    }
    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setRoomStays(RoomStays RoomStays) {
        this.RoomStays = RoomStays;
    }
    public RoomStays getRoomStays() {
        return RoomStays;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }
    public String getXmlns() {
        return xmlns;
    }

    public void setCriteria(Criteria Criteria) {
        this.Criteria = Criteria;
    }
    public Criteria getCriteria() {
        return Criteria;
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

    public Warnings getWarnings() {
        return Warnings;
    }

    /**
     * Assigns the field by its bare name, which works because the parameter is spelled in lower
     * case. The effect matches the other setters.
     */
    public void setWarnings(Warnings warnings) {
        Warnings = warnings;
    }
}
