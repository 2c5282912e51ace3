/*
 * Holds booking state shared across screens: the stay selection, the reservation request bean and
 * the confirmation number, all reached through one lazily created instance.
 */
package com.calnevio.gpch.android.synxis;

import com.calnevio.gpch.android.synxis.Model.JsonForReservation.JsonRootReservationBean;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;

public class BookingSingleton {

    public static BookingSingleton mInstance;

    public SaveSelectInfo mSelectInfo;

    public JsonRootReservationBean jsonRootReservationBean;

    public String confirmNumber;

    /**
     * Creates the instance on first use or after resetData; otherwise returns the same one.
     */
    public static BookingSingleton getInstance() {
        if (mInstance == null)
            mInstance = new BookingSingleton();
        return mInstance;
    }

    /**
     * Drops every stored value at once; the next getInstance starts with all fields null.
     */
    public static void resetData() {
        mInstance = null;
    }

    public SaveSelectInfo getSelectInfo() {
        return mSelectInfo;
    }

    public void setSelectInfo(SaveSelectInfo selectInfo) {
        this.mSelectInfo = selectInfo;
    }

    public JsonRootReservationBean getJsonRootReservationBean() {
        return jsonRootReservationBean;
    }

    public void setJsonRootReservationBean(JsonRootReservationBean jsonRootReservationBean) {
        this.jsonRootReservationBean = jsonRootReservationBean;
    }

    public String getConfirmNumber() {
        return confirmNumber;
    }

    public void setConfirmNumber(String confirmNumber) {
        this.confirmNumber = confirmNumber;
    }
}
