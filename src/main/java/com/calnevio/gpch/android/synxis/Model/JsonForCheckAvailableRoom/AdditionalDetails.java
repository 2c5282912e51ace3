/*
 * Wraps a list of AdditionalDetail. The setter keeps the caller's list itself, so later changes to
 * that list show through the getter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

import java.util.List;

public class AdditionalDetails{

    public List<AdditionalDetail> AdditionalDetail;

    public void setAdditionalDetail(List<AdditionalDetail> AdditionalDetail) {
        this.AdditionalDetail = AdditionalDetail;
    }
    public List<AdditionalDetail> getAdditionalDetail() {
        return AdditionalDetail;
    }

}
