/*
 * Holds one ResStatus object under a field of the same name, null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class TPA_Extensions {
	public ResStatus ResStatus;

	public void setResStatus(ResStatus ResStatus) {
		this.ResStatus = ResStatus;
	}

	public ResStatus getResStatus() {
		return this.ResStatus;
	}

}
