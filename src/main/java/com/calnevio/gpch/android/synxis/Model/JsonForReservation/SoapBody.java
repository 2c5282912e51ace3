/*
 * Holds the OTA_HotelResRS object as the single content of a body; SoapEnvelope reaches the
 * response through it.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class SoapBody {
	public OTA_HotelResRS OTA_HotelResRS;

	public void setOTA_HotelResRS(OTA_HotelResRS OTA_HotelResRS) {
		this.OTA_HotelResRS = OTA_HotelResRS;
	}

	public OTA_HotelResRS getOTA_HotelResRS() {
		return this.OTA_HotelResRS;
	}

}
