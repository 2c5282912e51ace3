/*
 * Holds the OTA_HotelAvailRS payload inside the add-on SoapEnvelope, the single step between
 * envelope and response data.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class SoapBody {

    public OTA_HotelAvailRS OTA_HotelAvailRS;

    public void setOTA_HotelAvailRS(OTA_HotelAvailRS OTA_HotelAvailRS) {
        this.OTA_HotelAvailRS = OTA_HotelAvailRS;
    }

    public OTA_HotelAvailRS getOTA_HotelAvailRS() {
        return this.OTA_HotelAvailRS;
    }

}
