/*
 * Carries the availability response payload: namespace, echo token, language id and timestamp as
 * raw strings, plus the Services container that holds the add-on service list. It sits under
 * SoapBody and is the step from the SOAP wrapper to the service data.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class OTA_HotelAvailRS {

    public String xmlns;

    public String EchoToken;

    public String PrimaryLangID;

    /**
     * Kept as an unparsed string; no date handling happens here.
     */
    public String TimeStamp;

    public Services Services;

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

    public void setPrimaryLangID(String PrimaryLangID) {
        this.PrimaryLangID = PrimaryLangID;
    }

    public String getPrimaryLangID() {
        return this.PrimaryLangID;
    }

    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp = TimeStamp;
    }

    public String getTimeStamp() {
        return this.TimeStamp;
    }

    public void setServices(Services Services) {
        this.Services = Services;
    }

    public Services getServices() {
        return this.Services;
    }

}
