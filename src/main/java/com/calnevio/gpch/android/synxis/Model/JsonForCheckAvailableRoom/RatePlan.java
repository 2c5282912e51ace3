/*
 * Describes one rate plan: its name, code and ID strings plus nested guarantee, commission, cancel
 * penalty, description and meals objects. Fields are public and each accessor pair only assigns or
 * returns its field, so values may be null and can be changed without the setters.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class RatePlan {
    public Guarantee Guarantee;
    public String RatePlanName;
    public Commission Commission;
    public CancelPenalties CancelPenalties;
    /**
     * Nothing in this class ties RatePlanCode to RatePlanID; Rates keeps its own copies of both,
     * and those copies do not follow changes made here.
     */
    public String RatePlanCode;
    public RatePlanDescription RatePlanDescription;
    public MealsIncluded MealsIncluded;
    public String RatePlanID;

    public void setGuarantee(Guarantee Guarantee) {
        this.Guarantee = Guarantee;
    }

    public Guarantee getGuarantee() {
        return this.Guarantee;
    }

    public void setRatePlanName(String RatePlanName) {
        this.RatePlanName = RatePlanName;
    }

    public String getRatePlanName() {
        return this.RatePlanName;
    }

    public void setCommission(Commission Commission) {
        this.Commission = Commission;
    }

    public Commission getCommission() {
        return this.Commission;
    }

    public void setCancelPenalties(CancelPenalties CancelPenalties) {
        this.CancelPenalties = CancelPenalties;
    }

    public CancelPenalties getCancelPenalties() {
        return this.CancelPenalties;
    }

    public void setRatePlanCode(String RatePlanCode) {
        this.RatePlanCode = RatePlanCode;
    }

    public String getRatePlanCode() {
        return this.RatePlanCode;
    }

    public void setRatePlanDescription(RatePlanDescription RatePlanDescription) {
        this.RatePlanDescription = RatePlanDescription;
    }

    public RatePlanDescription getRatePlanDescription() {
        return this.RatePlanDescription;
    }

    public void setMealsIncluded(MealsIncluded MealsIncluded) {
        this.MealsIncluded = MealsIncluded;
    }

    public MealsIncluded getMealsIncluded() {
        return this.MealsIncluded;
    }

    public String getRatePlanID() {
        return RatePlanID;
    }

    public void setRatePlanID(String ratePlanID) {
        this.RatePlanID = ratePlanID;
    }
}
