/*
 * Holds penalty text as one String with plain accessors.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class PenaltyDescription {
	public String Text;

	public void setText(String Text) {
		this.Text = Text;
	}

	public String getText() {
		return Text;
	}

}
