/*
 * Describes one additional detail as a code string, an int type and a DetailDescription wrapper
 * whose Text holds the wording. Lists of these sit in AdditionalDetails.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class AdditionalDetail{

   public String Code;
   /**
    * Because this is an int, a missing value reads as 0, not null.
    */
   public int Type;
   public DetailDescription DetailDescription;

    public void setCode(String Code){
        this.Code = Code;
    }
    public String getCode(){
        return Code;
    }

    public void setType(int Type){
        this.Type = Type;
    }
    public int getType(){
        return Type;
    }

    public void setDetailDescription(DetailDescription DetailDescription){
        this.DetailDescription = DetailDescription;
    }
    public DetailDescription getDetailDescription(){
        return DetailDescription;
    }

}
