package com.calnevio.gpch.android.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.google.android.gms.iid.InstanceID;

/** Registers the app with the push service and stores its token under Constants.FCM_REG_ID. */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
            Utils.setFCMStringPreference(getApplicationContext(), Constants.FCM_REG_ID, token);
        } catch (Exception e) {
            Utils.SOP("Push registration failed: " + e);
        }
    }
}
