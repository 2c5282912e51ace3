package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

/**
 * Holds a single Warning object, not a list, so this wrapper carries at most one warning.
 */
public class Warnings {
	public Warning Warning;

	public void setWarning(Warning Warning) {
		this.Warning = Warning;
	}

	public Warning getWarning() {
		return this.Warning;
	}

}
