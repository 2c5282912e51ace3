package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

/**
 * Holds one warning's Type, ShortText and text strings. The full message field is lowercase text,
 * while the other two are capitalized.
 */
public class Warning {
	public String Type;
	public String ShortText;
	public String text;

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getType() {
		return this.Type;
	}

	public void setShortText(String ShortText) {
		this.ShortText = ShortText;
	}

	public String getShortText() {
		return this.ShortText;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

}
