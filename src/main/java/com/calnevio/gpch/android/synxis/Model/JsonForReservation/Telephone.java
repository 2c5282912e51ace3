/*
 * Holds a phone number and a DefaultInd flag, both as strings. The flag is text, not a boolean, so
 * any comparison is done on its string value.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Telephone {
	public String PhoneNumber;
	public String DefaultInd;

	public String getPhoneNumber() {
		return this.PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.PhoneNumber = phoneNumber;
	}

	public String getDefaultInd() {
		return this.DefaultInd;
	}

	public void setDefaultInd(String defaultInd) {
		this.DefaultInd = defaultInd;
	}

}
