/*
 * Holds the free text of a cancel penalty description, null until set.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class PenaltyDescription {
    public String Text;

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getText() {
        return this.Text;
    }
}
