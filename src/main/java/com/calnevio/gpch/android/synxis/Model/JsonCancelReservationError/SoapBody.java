/*
 * Holds the one OTA_CancelRS of the cancel-error tree, between SoapEnvelope and the reply itself.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError;

public class SoapBody{

    public OTA_CancelRS OTA_CancelRS;

    public void setOTA_CancelRS(OTA_CancelRS OTA_CancelRS) {
        this.OTA_CancelRS = OTA_CancelRS;
    }
    public OTA_CancelRS getOTA_CancelRS() {
        return OTA_CancelRS;
    }

}
