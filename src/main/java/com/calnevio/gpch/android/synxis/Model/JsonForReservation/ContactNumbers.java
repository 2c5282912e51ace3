/*
 * Holds a single contact number as a String, not a list of ContactNumber objects.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ContactNumbers {
    public String ContactNumber;
    public void setContactNumber(String ContactNumber){
        this.ContactNumber = ContactNumber;
    }
    public String getContactNumber(){
        return this.ContactNumber;
    }
}
