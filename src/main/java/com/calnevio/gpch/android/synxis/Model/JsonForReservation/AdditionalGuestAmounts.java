/*
 * Groups AdditionalGuestAmount entries in a list. The list is stored and returned by reference, so
 * it may be null or empty and callers share it.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class AdditionalGuestAmounts{
    public List<AdditionalGuestAmount> AdditionalGuestAmount;
    public void setAdditionalGuestAmount(List<AdditionalGuestAmount> AdditionalGuestAmount){
        this.AdditionalGuestAmount = AdditionalGuestAmount;
    }
    public List<AdditionalGuestAmount> getAdditionalGuestAmount(){
        return AdditionalGuestAmount;
    }
}
