/*
 * Wraps the text of a discount reason, which is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class DiscountReason {
    public String Text;
    public void setText(String Text){
        this.Text = Text;
    }
    public String getText(){
        return this.Text;
    }
}
