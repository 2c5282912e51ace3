/*
 * Holds one BookingChannel under the field BookingChannel, read and written through plain
 * accessors.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Source {
	public BookingChannel BookingChannel;

	public void setBookingChannel(BookingChannel BookingChannel) {
		this.BookingChannel = BookingChannel;
	}

	public BookingChannel getBookingChannel() {
		return this.BookingChannel;
	}

}
