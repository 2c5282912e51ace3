/*
 * Outer wrapper holding one SoapBody; the setter stores its argument in the lowercase soapBody
 * field.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class SoapEnvelope {
    public SoapBody soapBody;


    public void setSoapBody(SoapBody SoapBody) {
        this.soapBody = SoapBody;
    }

    public SoapBody getSoapBody() {
        return this.soapBody;
    }



}
