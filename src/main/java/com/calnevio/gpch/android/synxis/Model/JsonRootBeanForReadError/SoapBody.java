/*
 * Middle link of the chain: a SoapEnvelope's soapBody points here, and this holds the
 * OTA_HotelResRS response node.
 */
package com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError;

public class SoapBody {
    public OTA_HotelResRS OTA_HotelResRS;

    public void setOTA_HotelResRS(OTA_HotelResRS OTA_HotelResRS){
        this.OTA_HotelResRS = OTA_HotelResRS;
    }
    public OTA_HotelResRS getOTA_HotelResRS(){
        return this.OTA_HotelResRS;
    }

}
