package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

/**
 * The booking channel's company: its Code attribute and its element text, which arrives as
 * "content". Both stay null until set.
 */
public class CompanyName {
	public String Code;
	public String content;

	public void setCode(String Code) {
		this.Code = Code;
	}

	public String getCode() {
		return this.Code;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

}
