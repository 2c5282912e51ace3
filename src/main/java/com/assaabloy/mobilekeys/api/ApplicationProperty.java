package com.assaabloy.mobilekeys.api;

/** A property the application declares for its reader sessions. */
public interface ApplicationProperty {
}
