/*
 * Wraps the reason text for a Discount as one string.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class DiscountReason{

    public String Text;

    public void setText(String Text) {
        this.Text = Text;
    }
    public String getText() {
        return Text;
    }

}
