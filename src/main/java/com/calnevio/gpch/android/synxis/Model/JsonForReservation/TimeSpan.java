/*
 * Holds Start, End and Duration as three independent strings. Nothing here parses them or checks
 * that Duration agrees with Start and End.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class TimeSpan {
	public String Start;
	public String End;
	public String Duration;

	public void setStart(String Start) {
		this.Start = Start;
	}

	public String getStart() {
		return this.Start;
	}

	public void setEnd(String End) {
		this.End = End;
	}

	public String getEnd() {
		return this.End;
	}

	public void setDuration(String Duration) {
		this.Duration = Duration;
	}

	public String getDuration() {
		return this.Duration;
	}

}
