/*
 * Identifies an item by three strings: a type, the ID itself and its ID context; all start null,
 * and none is checked or parsed here.
 */
package com.calnevio.gpch.android.synxis.Model.JsonCancelReservation;

public class UniqueID {

    public String Type;

    public String ID;

    public String ID_Context;

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return this.Type;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return this.ID;
    }

    public void setID_Context(String ID_Context) {
        this.ID_Context = ID_Context;
    }

    public String getID_Context() {
        return this.ID_Context;
    }
}
