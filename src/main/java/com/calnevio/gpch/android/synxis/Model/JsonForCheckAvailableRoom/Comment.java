/*
 * Holds a named piece of text as two strings. Commission holds one of these beside its percent.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Comment{

    public String Name;
    public String Text;

    public void setName(String Name) {
        this.Name = Name;
    }
    public String getName() {
        return Name;
    }

    public void setText(String Text) {
        this.Text = Text;
    }
    public String getText() {
        return Text;
    }

}
