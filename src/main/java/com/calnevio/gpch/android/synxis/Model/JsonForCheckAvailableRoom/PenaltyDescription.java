/*
 * Wraps the wording of a CancelPenalty as one string.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class PenaltyDescription{

    public String Text;

    public void setText(String Text) {
        this.Text = Text;
    }
    public String getText() {
        return Text;
    }

}
