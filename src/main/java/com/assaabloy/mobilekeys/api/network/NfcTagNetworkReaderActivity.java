package com.assaabloy.mobilekeys.api.network;

import android.app.Activity;

/** The screen that opens a network reader from an NFC tag; openings through it can be switched off. */
public class NfcTagNetworkReaderActivity extends Activity {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        NfcTagNetworkReaderActivity.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
