/*
 * Holds the SoapBody, with JsonRootBeanReadError pointing here from above it in the chain.
 */
package com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError;

public  class SoapEnvelope {

    public SoapBody soapBody;

    public void setSoapBody(SoapBody soapBody){
        this.soapBody = soapBody;
    }
    public SoapBody getSoapBody(){
        return this.soapBody;
    }

}
