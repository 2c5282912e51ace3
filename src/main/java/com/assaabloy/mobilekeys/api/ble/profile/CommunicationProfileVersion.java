package com.assaabloy.mobilekeys.api.ble.profile;

/** The version of a reader's advertisement frame; V1NA is a version this phone does not know. */
public enum CommunicationProfileVersion {
    V0,
    V1,
    V1NA
}
