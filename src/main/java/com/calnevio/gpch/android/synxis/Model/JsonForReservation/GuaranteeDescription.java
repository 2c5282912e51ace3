/*
 * Wraps the text of a guarantee description, which is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class GuaranteeDescription {
    public String Text;
    public void setText(String Text){
        this.Text = Text;
    }
    public String getText(){
        return this.Text;
    }
}
