/*
 * Holds the parts of a person's name as five independent String fields.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class PersonName{
    /**
     * No part is required or trimmed; each stays null until its setter runs, so formatting code
     * must skip nulls itself.
     */
    public String Surname;
    public String MiddleName;
    public String NameSuffix;
    public String NamePrefix;
    public String GivenName;

    public void setSurname(String Surname) {
        this.Surname = Surname;
    }

    public String getSurname() {
        return Surname;
    }

    public void setMiddleName(String MiddleName) {
        this.MiddleName = MiddleName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setNameSuffix(String NameSuffix) {
        this.NameSuffix = NameSuffix;
    }

    public String getNameSuffix() {
        return NameSuffix;
    }

    public void setNamePrefix(String NamePrefix) {
        this.NamePrefix = NamePrefix;
    }

    public String getNamePrefix() {
        return NamePrefix;
    }

    /**
     * Given and middle names are separate fields; nothing here joins the parts into a full name.
     */
    public void setGivenName(String GivenName) {
        this.GivenName = GivenName;
    }

    public String getGivenName() {
        return GivenName;
    }

}
