/*
 * Holds one warning's type, short text and full text as strings; the accessors only assign or
 * return them.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Warning {
    public String Type;
    public String ShortText;
    /**
     * Unlike the other two fields, this name starts lowercase, so code that looks fields up by
     * name sees text, not Text.
     */
    public String text;

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return this.Type;
    }

    public void setShortText(String ShortText) {
        this.ShortText = ShortText;
    }

    public String getShortText() {
        return this.ShortText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

}
