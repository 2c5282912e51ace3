/*
 * Wraps the add-on response body together with three namespace strings for the soap, xsi and xsd
 * prefixes; JsonRootOfAddOn holds it, and it holds SoapBody.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class SoapEnvelope {

    public String xmlnssoap;

    public String xmlnsxsi;

    public String xmlnsxsd;

    public SoapBody soapBody;

    public void setXmlnssoap(String xmlnssoap) {
        this.xmlnssoap = xmlnssoap;
    }

    public String getXmlnssoap() {
        return this.xmlnssoap;
    }

    public void setXmlnsxsi(String xmlnsxsi) {
        this.xmlnsxsi = xmlnsxsi;
    }

    public String getXmlnsxsi() {
        return this.xmlnsxsi;
    }

    public void setXmlnsxsd(String xmlnsxsd) {
        this.xmlnsxsd = xmlnsxsd;
    }

    public String getXmlnsxsd() {
        return this.xmlnsxsd;
    }

    /**
     * The parameter is capitalized, but it still assigns the lower-case soapBody field.
     */
    public void setSoapBody(SoapBody SoapBody) {
        this.soapBody = SoapBody;
    }

    public SoapBody getSoapBody() {
        return this.soapBody;
    }

}
