/*
 * One error entry made of a short text and an int type code. Type reads 0 and ShortText reads null
 * when never set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError;

public  class Error {
    public String ShortText;
    public int Type;

    public void setShortText(String ShortText){
        this.ShortText = ShortText;
    }
    public String getShortText(){
        return this.ShortText;
    }
    public void setType(int Type){
        this.Type = Type;
    }
    public int getType(){
        return this.Type;
    }

}
