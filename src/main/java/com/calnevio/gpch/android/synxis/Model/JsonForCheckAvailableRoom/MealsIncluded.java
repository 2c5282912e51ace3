/*
 * Holds one breakfast flag, which reads false when unset because it is a boolean.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class MealsIncluded{

    public boolean Breakfast;

    public void setBreakfast(boolean Breakfast) {
        this.Breakfast = Breakfast;
    }
    public boolean getBreakfast() {
        return Breakfast;
    }

}
