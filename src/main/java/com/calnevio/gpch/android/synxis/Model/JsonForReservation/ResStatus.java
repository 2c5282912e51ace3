package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

/**
 * The reservation status element: its text (for example "Cancelled") arrives as "content" and its
 * IsCancellable attribute as a boolean, false until set.
 */
public class ResStatus {
	public String content;
	public boolean IsCancellable;

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setIsCancellable(boolean IsCancellable) {
		this.IsCancellable = IsCancellable;
	}

	public boolean getIsCancellable() {
		return this.IsCancellable;
	}

}
