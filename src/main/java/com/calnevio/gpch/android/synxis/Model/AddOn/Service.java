/*
 * Models one add-on service offered under a rate plan: its codes, quantity and flags as strings, a
 * ServiceDetails with comments and cancel penalties, and a list of Price periods. Two further
 * string fields hold adult and child counts for the add-on. Every field is public, so it can be
 * read or written directly as well as through its accessor.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

import java.util.List;

public class Service {

    public String RatePlanCode;

    /**
     * A string, not a number, so callers must parse it before any arithmetic; no parsing happens
     * here.
     */
    public String Quantity;

    public String Inclusive;

    public String ServicePricingType;

    public String ServiceInventoryCode;

    public ServiceDetails ServiceDetails;

    /**
     * Its accessors are named setPrice and getPrice rather than after the field, so code using
     * those names still reads and writes this list, which is stored without copying.
     */
    public List<Price> PriceList;

    /**
     * Both counts are kept as unparsed strings and stay null until set.
     */
    public String numOfAddOnAdults;
    public String numOfAddOnChilds;

    public void setRatePlanCode(String RatePlanCode) {
        this.RatePlanCode = RatePlanCode;
    }

    public String getRatePlanCode() {
        return this.RatePlanCode;
    }

    public void setQuantity(String Quantity) {
        this.Quantity = Quantity;
    }

    public String getQuantity() {
        return this.Quantity;
    }

    public void setInclusive(String Inclusive) {
        this.Inclusive = Inclusive;
    }

    public String getInclusive() {
        return this.Inclusive;
    }

    public void setServicePricingType(String ServicePricingType) {
        this.ServicePricingType = ServicePricingType;
    }

    public String getServicePricingType() {
        return this.ServicePricingType;
    }

    public void setServiceInventoryCode(String ServiceInventoryCode) {
        this.ServiceInventoryCode = ServiceInventoryCode;
    }

    public String getServiceInventoryCode() {
        return this.ServiceInventoryCode;
    }

    public void setServiceDetails(ServiceDetails ServiceDetails) {
        this.ServiceDetails = ServiceDetails;
    }

    public ServiceDetails getServiceDetails() {
        return this.ServiceDetails;
    }

    public void setPrice(List<Price> Price) {
        this.PriceList = Price;
    }

    public List<Price> getPrice() {
        return PriceList;
    }

    public String getNumOfAddOnAdults() {
        return numOfAddOnAdults;
    }

    public void setNumOfAddOnAdults(String numOfAddOnAdults) {
        this.numOfAddOnAdults = numOfAddOnAdults;
    }

    public String getNumOfAddOnChilds() {
        return numOfAddOnChilds;
    }

    public void setNumOfAddOnChilds(String numOfAddOnChilds) {
        this.numOfAddOnChilds = numOfAddOnChilds;
    }
}
