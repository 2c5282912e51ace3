/*
 * Top of the add-on response tree: holds the SoapEnvelope from which the body and all service data
 * hang.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class JsonRootOfAddOn {

    public SoapEnvelope soapEnvelope;

    public void setSoapEnvelope(SoapEnvelope soapEnvelope) {
        this.soapEnvelope = soapEnvelope;
    }

    public SoapEnvelope getSoapEnvelope() {
        return this.soapEnvelope;
    }
}
