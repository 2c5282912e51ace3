/*
 * Wraps a list typed as Object, so callers must cast or inspect each element. The setter keeps the
 * given list reference.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

import java.util.List;

public class ContactNumbers{

    public List<Object> ContactNumber;

    public void setContactNumber(List<Object> ContactNumber) {
        this.ContactNumber = ContactNumber;
    }
    public List<Object> getContactNumber() {
        return ContactNumber;
    }

}
