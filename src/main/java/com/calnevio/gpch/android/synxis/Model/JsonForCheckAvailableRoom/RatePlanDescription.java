/*
 * Holds the name, text and image strings that describe a rate plan; each accessor only returns or
 * assigns its public field, so any of the three may be null.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class RatePlanDescription {
    public String Name;
    public String Text;
    public String Image;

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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        this.Image = image;
    }
}
