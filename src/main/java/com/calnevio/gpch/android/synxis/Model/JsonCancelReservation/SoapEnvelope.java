/*
 * Wraps the cancel response body with three namespace strings for the soap, xsi and xsd prefixes;
 * JsonRootCancelReser holds it, and it holds SoapBody. It has the same shape as the add-on
 * envelope but lives in its own package with its own SoapBody type.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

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

    public void setSoapBody(SoapBody SoapBody) {
        this.soapBody = SoapBody;
    }

    public SoapBody getSoapBody() {
        return this.soapBody;
    }

}
