/*
 * Carries the cancel response payload: namespace, echo token, timestamp and response type as raw
 * strings, a list of UniqueID entries, and a CancelInfoRS with the cancelled item and its charge.
 * It sits under SoapBody.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

import java.util.List;

public class OTA_CancelRS {

    public String xmlns;

    public String EchoToken;

    public String TimeStamp;

    /**
     * Kept as a raw string; nothing here checks its value.
     */
    public String ResResponseType;

    /**
     * A list here, while CancelInfoRS holds a single UniqueID; the setter keeps the given list
     * without copying.
     */
    public List<UniqueID> UniqueID;

    public CancelInfoRS CancelInfoRS;

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public String getXmlns() {
        return this.xmlns;
    }

    public void setEchoToken(String EchoToken) {
        this.EchoToken = EchoToken;
    }

    public String getEchoToken() {
        return this.EchoToken;
    }

    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp = TimeStamp;
    }

    public String getTimeStamp() {
        return this.TimeStamp;
    }

    public void setResResponseType(String ResResponseType) {
        this.ResResponseType = ResResponseType;
    }

    public String getResResponseType() {
        return this.ResResponseType;
    }

    public void setUniqueID(List<UniqueID> UniqueID) {
        this.UniqueID = UniqueID;
    }

    public List<UniqueID> getUniqueID() {
        return this.UniqueID;
    }

    public void setCancelInfoRS(CancelInfoRS CancelInfoRS) {
        this.CancelInfoRS = CancelInfoRS;
    }

    public CancelInfoRS getCancelInfoRS() {
        return this.CancelInfoRS;
    }

}
