/*
 * When a connectivity broadcast shows an active, connected network, starts a DBUploadAsyncTask to
 * send stored door logs. It also requests a Mobile Keys endpoint update, but only if that SDK is
 * initialized and its endpoint setup is complete; the update callbacks take no action.
 */
package com.calnevio.gpch.android.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

public class InternetReceiver extends BroadcastReceiver {
    public InternetReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and nothing is started.
        if(activeNetwork!=null && activeNetwork.isConnected()){
            new DBUploadAsyncTask(context).execute();
            try {
                // A MobileKeysException from these checks or the update request is caught below
                // and only printed.
                if(MobileKeysApi.getInstance().isInitialized() && MobileKeysApi.getInstance().getMobileKeys().isEndpointSetupComplete()){
                    MobileKeysApi.getInstance().getMobileKeys().endpointUpdate(new MobileKeysCallback() {
                        @Override
                        public void handleMobileKeysTransactionCompleted() {

                        }

                        @Override
                        public void handleMobileKeysTransactionFailed(MobileKeysException e) {

                        }
                    });
                }
            } catch (MobileKeysException e) {
                e.printStackTrace();
            }
        }
    }
}
