/*
 * Wraps one SoapEnvelope; the field is null until set, so callers must check it before descending.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class JsonRootReservationBean {

    public SoapEnvelope soapEnvelope;

    public void setSoapEnvelope(SoapEnvelope soapEnvelope) {
        this.soapEnvelope = soapEnvelope;
    }

    public SoapEnvelope getSoapEnvelope() {
        return soapEnvelope;
    }
}
