/*
 * Groups the details of a service: guest counts, comments, a time span and cancel penalties. Each
 * is a separate object held by reference through plain accessors.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ServiceDetails {
	/**
	 * Each field stays null until set. Callers walking this object must handle any of the four
	 * being absent.
	 */
	public GuestCounts GuestCounts;
	public Comments Comments;
	public TimeSpan TimeSpan;
	public CancelPenalties CancelPenalties;

	public void setGuestCounts(GuestCounts GuestCounts) {
		this.GuestCounts = GuestCounts;
	}

	public GuestCounts getGuestCounts() {
		return this.GuestCounts;
	}

	public void setComments(Comments Comments) {
		this.Comments = Comments;
	}

	public Comments getComments() {
		return this.Comments;
	}

	public void setTimeSpan(TimeSpan TimeSpan) {
		this.TimeSpan = TimeSpan;
	}

	public TimeSpan getTimeSpan() {
		return this.TimeSpan;
	}

	public void setCancelPenalties(CancelPenalties CancelPenalties) {
		this.CancelPenalties = CancelPenalties;
	}

	public CancelPenalties getCancelPenalties() {
		return this.CancelPenalties;
	}

}
