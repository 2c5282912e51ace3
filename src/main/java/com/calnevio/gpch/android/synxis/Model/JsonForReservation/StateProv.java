/*
 * Holds a single state or province code string, null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class StateProv {
	public String StateCode;

	public void setStateCode(String StateCode) {
		this.StateCode = StateCode;
	}

	public String getStateCode() {
		return this.StateCode;
	}

}
