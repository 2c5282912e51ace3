/*
 * Outer wrapper whose only field, soapBody, leads to SoapBody and from there to OTA_HotelResRS.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class SoapEnvelope {
	public SoapBody soapBody;

	public void setSoapBody(SoapBody SoapBody) {
		this.soapBody = SoapBody;
	}

	public SoapBody getSoapBody() {
		return this.soapBody;
	}

}
