/*
 * Wraps the text of one AdditionalDetail as a single string.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class DetailDescription{

    public String Text;

    public void setText(String Text) {
        this.Text = Text;
    }
    public String getText() {
        return Text;
    }

}
