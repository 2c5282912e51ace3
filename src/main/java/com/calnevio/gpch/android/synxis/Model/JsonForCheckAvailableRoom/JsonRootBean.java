/*
 * Top of the availability object tree, holding only the SoapEnvelope of this package.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class JsonRootBean {

    public SoapEnvelope soapEnvelope;

    public void setSoapEnvelope(SoapEnvelope soapEnvelope) {
        this.soapEnvelope = soapEnvelope;
    }
    public SoapEnvelope getSoapEnvelope() {
        return soapEnvelope;
    }

}
