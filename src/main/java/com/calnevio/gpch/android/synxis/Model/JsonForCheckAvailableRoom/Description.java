/*
 * Wraps one text string, which GuaranteePayment holds for its wording.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Description{

    public String Text;

    public void setText(String Text) {
        this.Text = Text;
    }
    public String getText() {
        return Text;
    }

}
