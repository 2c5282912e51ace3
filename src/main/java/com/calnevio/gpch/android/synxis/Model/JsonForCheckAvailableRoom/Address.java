/*
 * Holds one postal address: line, city and postal code as strings, country and state as wrapper
 * objects, and two boolean flags. Each value has a public field and a plain getter and setter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Address{

    public String AddressLine;
    /**
     * Booleans default to false, so an unset flag cannot be told apart from one set to false.
     */
    public boolean DefaultInd;
    /**
     * CountryName wraps only a Code string. The country code is reached as
     * getCountryName().getCode(), which throws if this field is null.
     */
    public CountryName CountryName;
    public String PostalCode;
    public StateProv StateProv;
    public String CityName;
    public boolean FormattedInd;

    public void setAddressLine(String AddressLine) {
        this.AddressLine = AddressLine;
    }
    public String getAddressLine() {
        return AddressLine;
    }

    public void setDefaultInd(boolean DefaultInd) {
        this.DefaultInd = DefaultInd;
    }
    public boolean getDefaultInd() {
        return DefaultInd;
    }

    public void setCountryName(CountryName CountryName) {
        this.CountryName = CountryName;
    }
    public CountryName getCountryName() {
        return CountryName;
    }

    public void setPostalCode(String PostalCode) {
        this.PostalCode = PostalCode;
    }
    public String getPostalCode() {
        return PostalCode;
    }

    public void setStateProv(StateProv StateProv) {
        this.StateProv = StateProv;
    }
    public StateProv getStateProv() {
        return StateProv;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }
    public String getCityName() {
        return CityName;
    }

    public void setFormattedInd(boolean FormattedInd) {
        this.FormattedInd = FormattedInd;
    }
    public boolean getFormattedInd() {
        return FormattedInd;
    }

}
