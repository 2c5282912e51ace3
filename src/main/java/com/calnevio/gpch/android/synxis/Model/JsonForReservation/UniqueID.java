/*
 * Holds an identifier with its Type and ID_Context. All three are strings, null until set and
 * stored as given.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class UniqueID {
	public String ID;
	public String Type;
	public String ID_Context;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return this.ID;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getType() {
		return this.Type;
	}

	public void setID_Context(String ID_Context) {
		this.ID_Context = ID_Context;
	}

	public String getID_Context() {
		return this.ID_Context;
	}

}
