/*
 * Top of the cancel-error object tree: its one SoapEnvelope leads to SoapBody, then OTA_CancelRS,
 * then Errors, then Error.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError;

public class JsonRootBeanCancelReservationError {

    public SoapEnvelope soapEnvelope;

    public void setSoapEnvelope(SoapEnvelope soapEnvelope) {
        this.soapEnvelope = soapEnvelope;
    }
    public SoapEnvelope getSoapEnvelope() {
        return soapEnvelope;
    }

}
