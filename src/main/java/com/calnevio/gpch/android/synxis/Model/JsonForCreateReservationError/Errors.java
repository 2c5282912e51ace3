/*
 * Wraps a single Error, not a list, so it holds at most one entry and is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class Errors {
    public Error Error;
    public void setError(Error Error){
        this.Error = Error;
    }
    public Error getError(){
        return Error;
    }
}
