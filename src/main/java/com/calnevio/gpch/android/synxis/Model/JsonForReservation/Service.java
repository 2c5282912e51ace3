/*
 * Describes one add-on service line: its quantity, inclusive and pricing-type text, inventory
 * code, a nested ServiceDetails and a list of Price entries.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class Service {
	/**
	 * Quantity is a double, so fractional amounts can be stored.
	 */
	public double Quantity;
	public String Inclusive;
	public String ServicePricingType;
	public String ServiceInventoryCode;
	public ServiceDetails ServiceDetails;
	public List<Price> PriceList;

	public void setQuantity(double Quantity) {
		this.Quantity = Quantity;
	}

	public double getQuantity() {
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

	/**
	 * These accessors are named Price but read and write the PriceList field. The list is stored
	 * and returned by reference.
	 */
	public void setPrice(List<Price> Price) {
		this.PriceList = Price;
	}

	public List<Price> getPrice() {
		return this.PriceList;
	}

}
