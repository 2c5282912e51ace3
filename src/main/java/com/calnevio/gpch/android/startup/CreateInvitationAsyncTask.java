package com.calnevio.gpch.android.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.base.PortalAPIManager;

/**
 * Asks the portal for a mobile-keys invitation for the signed-in user. The callback gets the
 * portal's JSON ({"endpointId", "invitationCode"}), or null when the portal refused.
 */
public class CreateInvitationAsyncTask extends AsyncTask<Void, Void, String> {
    private final AsyncTaskCallback callback;

    public CreateInvitationAsyncTask(AsyncTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        Context context = MainApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        String result = PortalAPIManager.getInstance(context).createInvitation(
                preferences.getString(Constants.userId, ""), preferences.getString("email", ""));
        return result.startsWith("Error: ") ? null : result;
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result);
    }
}
