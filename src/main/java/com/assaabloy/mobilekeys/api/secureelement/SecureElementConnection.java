package com.assaabloy.mobilekeys.api.secureelement;

/** A connection to the element that keeps the mobile keys. */
public interface SecureElementConnection {
}
