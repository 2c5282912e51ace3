/*
 * Response node reached through SoapBody. It carries namespace, timestamp, primary language and
 * echo token as plain strings, plus an Errors holder. Setters store values as given, with no
 * checks and no parsing of the timestamp.
 */
package com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError;

public class OTA_HotelResRS {
    public String xmlns;

    public String TimeStamp;

    /**
     * Leads on to the error details through Errors and then Error, and stays null when no Errors
     * were set.
     */
    public Errors Errors;

    public String PrimaryLangID;

    public String EchoToken;

    public void setTimeStamp(String TimeStamp){
        this.TimeStamp = TimeStamp;
    }
    public String getTimeStamp(){
        return this.TimeStamp;
    }
    public void setXmlns(String xmlns){
        this.xmlns = xmlns;
    }
    public String getXmlns(){
        return this.xmlns;
    }
    public void setErrors(Errors Errors){
        this.Errors = Errors;
    }
    public Errors getErrors(){
        return this.Errors;
    }
    public void setPrimaryLangID(String PrimaryLangID){
        this.PrimaryLangID = PrimaryLangID;
    }
    public String getPrimaryLangID(){
        return this.PrimaryLangID;
    }
    public void setEchoToken(String EchoToken){
        this.EchoToken = EchoToken;
    }
    public String getEchoToken(){
        return this.EchoToken;
    }

}
