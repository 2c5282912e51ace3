/*
 * Sits between JsonRootBeanReservationError and SoapBody and only stores and returns its one
 * SoapBody reference.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class SoapEnvelope {
    public SoapBody soapBody;
    public void setSoapBody(SoapBody soapBody){
        this.soapBody = soapBody;
    }
    public SoapBody getSoapBody(){
        return soapBody;
    }

}
