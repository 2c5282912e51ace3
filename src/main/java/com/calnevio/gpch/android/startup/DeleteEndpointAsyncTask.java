package com.calnevio.gpch.android.startup;

import android.os.AsyncTask;

import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.base.PortalAPIManager;

/** Asks the portal to delete a mobile-keys endpoint; the callback gets whether it was deleted. */
public class DeleteEndpointAsyncTask extends AsyncTask<String, Void, Boolean> {
    private final AsyncTaskCallback callback;

    public DeleteEndpointAsyncTask(AsyncTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... endpointIds) {
        String result = PortalAPIManager.getInstance(MainApplication.getContext()).deleteEndpoint(endpointIds[0]);
        return !result.startsWith("Error: ");
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onResult(deleted);
    }
}
