/*
 * Holds one named comment as two strings, a name and its text, each null until set.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class Comment {

    public String Name;

    public String Text;

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getText() {
        return this.Text;
    }

}
