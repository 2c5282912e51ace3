/*
 * Holds one int maximum occupancy, which reads 0 when never set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Occupancy {
	public int MaxOccupancy;

	public void setMaxOccupancy(int MaxOccupancy) {
		this.MaxOccupancy = MaxOccupancy;
	}

	public int getMaxOccupancy() {
		return MaxOccupancy;
	}

}
