/*
 * Holds the three namespace strings of the envelope and the SoapBody that leads on to
 * OTA_CancelRS. It is reached from JsonRootBeanCancelReservationError.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError;

public class SoapEnvelope{

   /**
    * The namespace names are plain strings with no checking, and any of them may stay null.
    */
   public String xmlnssoap;
   public String xmlnsxsi;
   public String xmlnsxsd;
   public SoapBody soapBody;

    public void setXmlnssoap(String xmlnssoap) {
        this.xmlnssoap = xmlnssoap;
    }
    public String getXmlnssoap() {
        return xmlnssoap;
    }

    public void setXmlnsxsi(String xmlnsxsi) {
        this.xmlnsxsi = xmlnsxsi;
    }
    public String getXmlnsxsi() {
        return xmlnsxsi;
    }

    public void setXmlnsxsd(String xmlnsxsd) {
        this.xmlnsxsd = xmlnsxsd;
    }
    public String getXmlnsxsd() {
        return xmlnsxsd;
    }

    public void setSoapBody(SoapBody soapBody) {
        this.soapBody = soapBody;
    }
    public SoapBody getSoapBody() {
        return soapBody;
    }

}
