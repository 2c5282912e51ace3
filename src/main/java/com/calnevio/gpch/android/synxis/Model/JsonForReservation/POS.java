/*
 * Wraps a single Source object; the field is null until setSource runs.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class POS{
    public Source Source;

    public void setSource(Source Source) {
        this.Source = Source;
    }

    public Source getSource() {
        return Source;
    }

}
