/*
 * Top of the error-response tree: the SoapEnvelope holds a SoapBody, which holds the
 * OTA_HotelResRS with its Errors and Error entries.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class JsonRootBeanReservationError {
    public SoapEnvelope soapEnvelope;
    public void setSoapEnvelope(SoapEnvelope soapEnvelope){
        this.soapEnvelope = soapEnvelope;
    }
    public SoapEnvelope getSoapEnvelope(){
        return soapEnvelope;
    }
}
