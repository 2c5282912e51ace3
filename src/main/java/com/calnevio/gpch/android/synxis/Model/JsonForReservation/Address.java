/*
 * Holds one postal address: street line, city and postal code as text, with the country and state
 * as their own CountryName and StateProv objects, plus two boolean flags. Each setter stores its
 * argument unchanged and each getter returns it, with no validation or copying.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Address{
    /**
     * A single String, so a street address of several lines has to fit in one value.
     */
    public String AddressLine;
    /**
     * A boolean field reads false when never set, so an unset flag looks the same as one set to
     * false.
     */
    public boolean DefaultInd;
    public CountryName CountryName;
    public String PostalCode;
    public StateProv StateProv;
    public String CityName;
    public boolean FormattedInd;
    public void setAddressLine(String AddressLine){
        this.AddressLine = AddressLine;
    }
    public String getAddressLine(){
        return AddressLine;
    }

    public void setDefaultInd(boolean DefaultInd){
        this.DefaultInd = DefaultInd;
    }
    public boolean getDefaultInd(){
        return DefaultInd;
    }

    public void setCountryName(CountryName CountryName){
        this.CountryName = CountryName;
    }
    public CountryName getCountryName(){
        return CountryName;
    }

    public void setPostalCode(String PostalCode){
        this.PostalCode = PostalCode;
    }
    public String getPostalCode(){
        return PostalCode;
    }

    public void setStateProv(StateProv StateProv){
        this.StateProv = StateProv;
    }
    public StateProv getStateProv(){
        return StateProv;
    }

    public void setCityName(String CityName){
        this.CityName = CityName;
    }
    public String getCityName(){
        return CityName;
    }

    public void setFormattedInd(boolean FormattedInd){
        this.FormattedInd = FormattedInd;
    }
    public boolean getFormattedInd(){
        return FormattedInd;
    }
}
