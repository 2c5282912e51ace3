// Stand-in for the push service's instance-id client (play-services-gcm/iid is not served, and
// the push service is a host that can't be had). Plain: the token is a random id made once per
// app install and kept in the app's own preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString(key, token).apply();
        }
        return token;
    }
}
