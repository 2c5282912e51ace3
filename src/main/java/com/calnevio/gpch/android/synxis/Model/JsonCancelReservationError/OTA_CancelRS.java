/*
 * Carries the cancel reply's header strings and an Errors wrapper. It sits inside SoapBody and is
 * the step through which a reader reaches the Error entry.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError;

public class OTA_CancelRS{

   public String xmlns;
   public String EchoToken;
   public String TimeStamp;
   public String ResResponseType;
   /**
    * Object fields start as null, so a reader walking down to Error meets null here whenever no
    * Errors value was set.
    */
   public Errors Errors;

    public void setXmlns(String xmlns){
        this.xmlns = xmlns;
    }
    public String getXmlns(){
        return xmlns;
    }

    public void setEchoToken(String EchoToken){
        this.EchoToken = EchoToken;
    }
    public String getEchoToken(){
        return EchoToken;
    }

    public void setTimeStamp(String TimeStamp){
        this.TimeStamp = TimeStamp;
    }
    public String getTimeStamp(){
        return TimeStamp;
    }

    public void setResResponseType(String ResResponseType){
        this.ResResponseType = ResResponseType;
    }
    public String getResResponseType(){
        return ResResponseType;
    }

    public void setErrors(Errors Errors){
        this.Errors = Errors;
    }
    public Errors getErrors(){
        return Errors;
    }

}
