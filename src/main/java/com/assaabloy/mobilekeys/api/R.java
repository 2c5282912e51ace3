package com.assaabloy.mobilekeys.api;

/**
 * The SDK's resource ids. As for any library merged into an app, they are the ids of the app's
 * merged resource table.
 */
public final class R {
    public static final class string {
        public static final int networkreaderscheme = com.calnevio.gpch.android.R.string.networkreaderscheme;
    }
}
