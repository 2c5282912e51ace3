/*
 * Holds one phone entry: a default flag, the number as text and an integer tech type, each
 * reachable through a public field or its matching getter and setter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ContactNumber {
    public boolean DefaultInd;
    public String PhoneNumber;
    /**
     * Stored as a plain int, and nothing here checks its range.
     */
    public int PhoneTechType;
    public void setDefaultInd(boolean DefaultInd){
        this.DefaultInd = DefaultInd;
    }
    public boolean getDefaultInd(){
        return this.DefaultInd;
    }
    public void setPhoneNumber(String PhoneNumber){
        this.PhoneNumber = PhoneNumber;
    }
    public String getPhoneNumber(){
        return this.PhoneNumber;
    }
    public void setPhoneTechType(int PhoneTechType){
        this.PhoneTechType = PhoneTechType;
    }
    public int getPhoneTechType(){
        return this.PhoneTechType;
    }
}
