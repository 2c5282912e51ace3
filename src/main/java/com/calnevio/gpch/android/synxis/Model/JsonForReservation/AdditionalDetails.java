/*
 * Keeps a list of untyped detail entries. The setter stores the list reference itself, so later
 * changes to that list show through the getter.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class AdditionalDetails{
    public List<Object> AdditionalDetail;
    public void setAdditionalDetail(List<Object> AdditionalDetail){
        this.AdditionalDetail = AdditionalDetail;
    }
    public List<Object> getAdditionalDetail(){
        return AdditionalDetail;
    }
}
