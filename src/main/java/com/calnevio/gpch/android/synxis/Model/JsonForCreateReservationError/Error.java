/*
 * Describes one error entry of a reservation response: a code, a short text, a record ID and a
 * type.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class Error {
    /**
     * An int field reads 0 when never set, so a missing code cannot be told apart from code 0.
     */
    public int Code;
    public String ShortText;
    public int RecordID;
    public int Type;
    public void setCode(int Code){
        this.Code = Code;
    }
    public int getCode(){
        return Code;
    }

    public void setShortText(String ShortText){
        this.ShortText = ShortText;
    }
    public String getShortText(){
        return ShortText;
    }

    public void setRecordID(int RecordID){
        this.RecordID = RecordID;
    }
    public int getRecordID(){
        return RecordID;
    }

    public void setType(int Type){
        this.Type = Type;
    }
    public int getType(){
        return Type;
    }

}
