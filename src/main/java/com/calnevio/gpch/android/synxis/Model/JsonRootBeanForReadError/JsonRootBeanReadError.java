/*
 * Top of the error-reading chain, which runs root to SoapEnvelope to SoapBody to OTA_HotelResRS to
 * Errors to Error.
 */
package com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError;

public class JsonRootBeanReadError {
    public SoapEnvelope soapEnvelope;

    public void setSoapEnvelope(SoapEnvelope soapEnvelope){
        this.soapEnvelope = soapEnvelope;
    }
    public SoapEnvelope getSoapEnvelope(){
        return this.soapEnvelope;
    }

}
