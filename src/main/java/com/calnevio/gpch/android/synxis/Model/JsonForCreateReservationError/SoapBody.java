/*
 * Middle link of the error tree: the envelope's body, holding the OTA_HotelResRS response object,
 * null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class SoapBody {
    public OTA_HotelResRS OTA_HotelResRS;
    public void setOTA_HotelResRS(OTA_HotelResRS OTA_HotelResRS){
        this.OTA_HotelResRS = OTA_HotelResRS;
    }
    public OTA_HotelResRS getOTA_HotelResRS(){
        return OTA_HotelResRS;
    }
}
