/*
 * A checked exception that carries a numeric code; its message is looked up by that code, and
 * unknown codes get the general text.
 */
package com.oblevex.justinmobile.sdk.exceptions;

public class SaltoException extends Exception {

    public int errorCode;

    public SaltoException(int errorCode) {
        super(SaltoErrorMessages.MapSaltoException(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
