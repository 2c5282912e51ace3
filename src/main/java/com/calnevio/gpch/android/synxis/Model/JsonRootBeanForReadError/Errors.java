/*
 * Holds a single Error, and getError returns null until setError is called.
 */
package com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError;

public  class Errors {

    public Error Error;

    public void setError(Error Error){
        this.Error = Error;
    }
    public Error getError(){
        return this.Error;
    }

}
