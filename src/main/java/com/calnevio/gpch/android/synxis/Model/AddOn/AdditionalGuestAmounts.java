/*
 * Wraps a list of AdditionalGuestAmount entries; the setter keeps the given list reference without
 * copying, so later changes to it show through the getter.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

import java.util.List;

public class AdditionalGuestAmounts {

    public List<AdditionalGuestAmount> AdditionalGuestAmount;

    public void setAdditionalGuestAmount(List<AdditionalGuestAmount> AdditionalGuestAmount) {
        this.AdditionalGuestAmount = AdditionalGuestAmount;
    }

    public List<AdditionalGuestAmount> getAdditionalGuestAmount() {
        return this.AdditionalGuestAmount;
    }

}
