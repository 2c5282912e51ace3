/*
 * Describes a hotel by name, brand code and brand name, an int hotel code, contact numbers and an
 * Address. It carries the same hotel identity fields as HotelRef plus contact and address data.
 * Each field has a public form and a plain getter and setter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class BasicPropertyInfo{

    public String HotelName;
    public ContactNumbers ContactNumbers;
    public String BrandCode;
    /**
     * As an int, the code must fit in 32 bits, and an unset code reads 0.
     */
    public int HotelCode;
    public String BrandName;
    public Address Address;

    public void setHotelName(String HotelName) {
        this.HotelName = HotelName;
    }
    public String getHotelName() {
        return HotelName;
    }

    public void setContactNumbers(ContactNumbers ContactNumbers) {
        this.ContactNumbers = ContactNumbers;
    }
    public ContactNumbers getContactNumbers() {
        return ContactNumbers;
    }

    public void setBrandCode(String BrandCode) {
        this.BrandCode = BrandCode;
    }
    public String getBrandCode() {
        return BrandCode;
    }

    public void setHotelCode(int HotelCode) {
        this.HotelCode = HotelCode;
    }
    public int getHotelCode() {
        return HotelCode;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }
    public String getBrandName() {
        return BrandName;
    }

    public void setAddress(Address Address) {
        this.Address = Address;
    }
    public Address getAddress() {
        return Address;
    }

}
