/*
 * Holds the OTA_CancelRS payload inside the cancel SoapEnvelope, linking the envelope to the
 * response data.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

public class SoapBody {

    public OTA_CancelRS OTA_CancelRS;

    public void setOTA_CancelRS(OTA_CancelRS OTA_CancelRS) {
        this.OTA_CancelRS = OTA_CancelRS;
    }

    public OTA_CancelRS getOTA_CancelRS() {
        return this.OTA_CancelRS;
    }

}
