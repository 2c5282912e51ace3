/*
 * Wraps a single Error. The field stays null until set, and setError keeps the given reference.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError;

public class Errors{

    public Error Error;

    public void setError(Error Error) {
        this.Error = Error;
    }
    public Error getError() {
        return Error;
    }

}
