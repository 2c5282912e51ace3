package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

/**
 * Image is a plain string, and nothing here checks its form or that it is present.
 */
public class RoomDescription {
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

    public void setImage(String image) {
        this.Image = image;
    }

    public String getImage() {
        return this.Image;
    }

}
