package com.assaabloy.mobilekeys.api;

import java.util.Calendar;

/** A key the credential server issued to this endpoint. */
public class MobileKey {
    private final String identifier;
    private final Calendar endDate;

    public MobileKey(String identifier, Calendar endDate) {
        this.identifier = identifier;
        this.endDate = endDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
