/*
 * Holds one profile: a customer, a company record and an int type code.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Profile{
    public Customer Customer;
    /**
     * Reads 0 until set; nothing ties it to whether Customer or CompanyInfo is filled, and both
     * can be set together.
     */
    public int ProfileType;
    public CompanyInfo CompanyInfo;

    public void setCustomer(Customer Customer) {
        this.Customer = Customer;
    }

    public Customer getCustomer() {
        return Customer;
    }

    public void setProfileType(int ProfileType) {
        this.ProfileType = ProfileType;
    }

    public int getProfileType() {
        return ProfileType;
    }

    public void setCompanyInfo(CompanyInfo CompanyInfo) {
        this.CompanyInfo = CompanyInfo;
    }

    public CompanyInfo getCompanyInfo() {
        return CompanyInfo;
    }

}
