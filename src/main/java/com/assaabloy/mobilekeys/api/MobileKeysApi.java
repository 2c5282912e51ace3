package com.assaabloy.mobilekeys.api;

import android.content.Context;

/** Entry point of the mobile-keys SDK; initialized once by the application. */
public class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private Context context;
    private MobileKeys mobileKeys;

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    /** Binds the SDK to the application; a later call for the same application changes nothing. */
    public synchronized void initialize(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (mobileKeys == null || this.context != applicationContext) {
            this.context = applicationContext;
            mobileKeys = new MobileKeys(applicationContext);
        }
    }

    public synchronized boolean isInitialized() {
        return mobileKeys != null;
    }

    public synchronized MobileKeys getMobileKeys() {
        if (mobileKeys == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
        return mobileKeys;
    }
}
