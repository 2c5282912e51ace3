/*
 * Top of the cancel response tree: holds the SoapEnvelope whose body carries OTA_CancelRS.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

public class JsonRootCancelReser {
    public SoapEnvelope soapEnvelope;

    public void setSoapEnvelope(SoapEnvelope soapEnvelope) {
        this.soapEnvelope = soapEnvelope;
    }

    public SoapEnvelope getSoapEnvelope() {
        return this.soapEnvelope;
    }
}
