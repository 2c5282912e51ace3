/*
 * Wraps a list of Service entries under a single field named Service, with a getter and setter
 * that pass the list by reference.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class Services {
	public List<Service> Service;

	public void setService(List<Service> Service) {
		this.Service = Service;
	}

	public List<Service> getService() {
		return this.Service;
	}

}
