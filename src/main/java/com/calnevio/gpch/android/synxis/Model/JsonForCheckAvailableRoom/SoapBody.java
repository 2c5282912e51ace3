/*
 * Holds the OTA_HotelAvailRS object inside a body wrapper; the accessors only assign or return
 * that one public field.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class SoapBody {
    public OTA_HotelAvailRS OTA_HotelAvailRS;

    public void setOTA_HotelAvailRS(OTA_HotelAvailRS OTA_HotelAvailRS) {
        this.OTA_HotelAvailRS = OTA_HotelAvailRS;
    }

    public OTA_HotelAvailRS getOTA_HotelAvailRS() {
        return this.OTA_HotelAvailRS;
    }

}
