package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.HashSet;
import java.util.Set;

/** The names of the events the statistics server accepts. */
public class ValidEventFilter {
    public final Set<String> events;

    public ValidEventFilter(Set<String> events) {
        this.events = new HashSet<>(events);
    }
}
