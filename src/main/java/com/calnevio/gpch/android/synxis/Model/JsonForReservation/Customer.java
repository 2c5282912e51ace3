/*
 * Groups a customer's name, birth date, address, telephone and email. The birth date and email are
 * kept as raw strings, and every field stays null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Customer {
    public PersonName PersonName;
    public String BirthDate;
    public Address Address;
    public void setPersonName(PersonName PersonName){
        this.PersonName = PersonName;
    }
    public PersonName getPersonName(){
        return this.PersonName;
    }
    public void setBirthDate(String BirthDate){
        this.BirthDate = BirthDate;
    }
    public String getBirthDate(){
        return this.BirthDate;
    }
    public void setAddress(Address Address){
        this.Address = Address;
    }
    public Address getAddress(){
        return this.Address;
    }

    public Telephone Telephone;
    public String Email;

    public Telephone getTelephone() {
        return Telephone;
    }

    /**
     * The parameter is lower-case, so the assignment reaches the field without needing this.
     */
    public void setTelephone(Telephone telephone) {
        Telephone = telephone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

}
