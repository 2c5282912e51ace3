/*
 * Holds one cancel-reservation error as three strings. Each is exposed as a public field and
 * through a matching getter and setter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError;

/**
 * In this package the simple name Error refers to this class rather than java.lang.Error.
 */
public class Error{

    public String Type;
    public String ShortText;
    public String Code;

    public void setType(String Type) {
        this.Type = Type;
    }
    public String getType() {
        return Type;
    }

    public void setShortText(String ShortText) {
        this.ShortText = ShortText;
    }
    public String getShortText() {
        return ShortText;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
    public String getCode() {
        return Code;
    }

}
