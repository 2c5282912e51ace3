/*
 * Runs the Mobile Keys SDK startup, then makes sure this device has a working endpoint before
 * opening HomeActivity. onResume starts the SDK; on success, checkEndpointSetup compares the
 * endpointId and oldEndpointId saved in shared preferences with the SDK's setup state. It either
 * goes straight home, deletes the previous user's endpoint and checks again, or asks for an
 * invitation code and sets up a new endpoint with it. Failures that shouldRetry accepts repeat the
 * same SDK step; other failures mostly end in launchHome, which finishes this activity.
 * mobileKeysApi must be set in onResume before any of these steps runs.
 */
package com.calnevio.gpch.android.startup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.home.HomeActivity;
import com.calnevio.gpch.android.logger.LoggerUtil;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetupActivity extends BaseActivity {
    /**
     * Log tag built from the class name, "AccountSetupActivity".
     */
    public static final String TAG = AccountSetupActivity.class.getSimpleName();
    /**
     * Set in onResume, and every later SDK call in this class reads it, so it is null until the
     * activity has resumed.
     */
    public MobileKeysApi mobileKeysApi;
    public SharedPreferences preferences;
    /**
     * Application context kept for LoggerUtil calls made from SDK and async-task callbacks.
     */
    public Context applicationContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setup);
        // Keeps the screen on while the network and SDK steps run, so the device does not sleep
        // partway through setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These preferences hold endpointId and oldEndpointId, which this class reads, writes and
        // removes.
        preferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        applicationContext = this.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        mobileKeysApi = MobileKeysApi.getInstance();
        // Runs on every resume. Completion or failure arrives in the shared callback field below.
        mobileKeysApi.getMobileKeys().applicationStartup(callback);
    }

    /**
     * Kept as a field so a retry can pass this same object back to applicationStartup and reach
     * the same handlers.
     */
    public MobileKeysCallback callback = new MobileKeysCallback() {
        @Override
        public void handleMobileKeysTransactionCompleted() {
            GLog.GlogText(TAG, "Succeeded application startup");
            LoggerUtil.logVingcard(applicationContext, "Succeeded application startup");
            // Checking the endpoint needs the server, so without a network the app goes straight
            // home on whatever endpoint state it already has.
            if (Utils.isNetworkAvailable(AccountSetupActivity.this)) {
                checkEndpointSetup();
            } else {
                GLog.GlogText(TAG, "No network to checkEndpoint, launching Home");
                LoggerUtil.logVingcard(applicationContext, "No network to checkEndpoint, launching Home");

                launchHome();
            }
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            // Only a transient SDK error with a network present restarts startup; the retry loop
            // has no count limit.
            if (shouldRetry(e, AccountSetupActivity.this)) {
                mobileKeysApi.getMobileKeys().applicationStartup(callback);
            } else {
                GLog.GlogText(TAG, "Failed application startup");
                LoggerUtil.logVingcard(applicationContext, "Failed application startup");

                launchHome();
            }
        }
    };




    /**
     * For example, if the SDK reports setup complete, endpointId is "e1" and oldEndpointId is "",
     * the same user is back and Home opens. If oldEndpointId is "e0" instead, a different user
     * logged in, so the old endpoint is deleted. If setup is not complete or endpointId is empty,
     * a new endpoint is requested.
     */
    public final void checkEndpointSetup() {
        LoggerUtil.logVingcard(applicationContext, "Checking endpoint setup");
        String oldEndpointId = preferences.getString(Constants.oldEndpointId, "");
        String endpointId = preferences.getString(Constants.endpointId, "");
        LoggerUtil.logVingcard(applicationContext, "Old endpoint is " + oldEndpointId + "\nNew endpoint is "  + endpointId);
        try {
            // Both conditions must hold: the SDK has an endpoint and the preferences record one.
            // Either missing leads to a new invitation code.
            if (mobileKeysApi.getMobileKeys().isEndpointSetupComplete() && !endpointId.isEmpty()) {
                GLog.GlogText("AccountSetupActivity","AccountSetupActivity-checkEndpointSetup" + oldEndpointId );
                if (oldEndpointId != null) {
                    if (oldEndpointId.length() == 0) {
                        LoggerUtil.logVingcard(applicationContext, "Found endpoint " + endpointId);
                        GLog.GlogText("AccountSetupActivity","AccountSetupActivityoldEPId");
                        launchHome();
                    } else {
                        // A different user logged in: the old endpoint has to be removed first
                        LoggerUtil.logVingcard(applicationContext, "Login with new user, deleting endpoint " + oldEndpointId);
                        deleteEndpointAndSetupNew();
                        GLog.GlogText("AccountSetupActivity","AccountSetupActivity-checkEndpointSetuptwo" + oldEndpointId );
                    }
                }
            } else {
                LoggerUtil.logVingcard(applicationContext, "No endpoint found, setting up new endpoint.");
                GLog.GlogText("AccountSetupActivity","AccountSetupActivity-checkEndpointSetupthree" + oldEndpointId );
                createInvitationCode();
            }
        } catch (MobileKeysException e) {
            GLog.GlogText("AccountSetupActivity","AccountSetupActivity-checkEndpointSetupfour" + oldEndpointId );
            e.printStackTrace();
            // If the SDK cannot report its setup state, setup stops and Home opens.
            launchHome();
        }
    }

    /**
     * CreateInvitationAsyncTask is expected to return a JSON string with "endpointId" and
     * "invitationCode". A null result, or a missing key that makes getString throw a
     * JSONException, ends in launchHome.
     */
    public final void createInvitationCode() {
        LoggerUtil.logVingcard(applicationContext, "Creating new invitation code");
        new CreateInvitationAsyncTask(new AsyncTaskCallback() {
            @Override
            public void onResult(Object result) {
                JSONObject jsonObject = null;
                try {
                    GLog.GlogText("AccountSetupActivity","AccountSetupActivity-checkEndpointSetupsss" );
                    if (result != null) {
                        String resString= (String) result;
                        if(resString != null) {
                            jsonObject = new JSONObject(resString);
                            LoggerUtil.logVingcard(applicationContext, "Got invitation code for endpoint " + jsonObject.getString("endpointId"));

                            // The new endpointId is saved with a synchronous commit before SDK
                            // setup starts, so a later checkEndpointSetup finds it even if this
                            // run goes no further.
                            preferences.edit().putString(Constants.endpointId, jsonObject.getString("endpointId")).commit();
                            setupEndpointWithInvitationCode(jsonObject.getString("invitationCode"), jsonObject.getString("endpointId"));
                        } else {
                            GLog.GlogText(TAG, "Failed create Invitation Code");
                            launchHome();
                        }
                    } else {
                        GLog.GlogText(TAG, "Failed create Invitation Code");
                        launchHome();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    launchHome();
                }
            }
        }).execute();
    }

    /**
     * A transient failure retries with the same code. Any other failure drops the code and
     * requests a fresh one, so the two methods can call each other again and again.
     */
    public final void setupEndpointWithInvitationCode(final String invitationCode, final String endpointId) {
        LoggerUtil.logVingcard(applicationContext, "Setting up endpoint " + endpointId + " with invitation code");
        mobileKeysApi.getMobileKeys().endpointSetup(new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                LoggerUtil.logVingcard(applicationContext, "Complete setup endpoint " + endpointId + " with invitation code");
                launchHome();
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                LoggerUtil.logVingcard(applicationContext, "Error up endpoint " + endpointId + " with invitation code with error " + e.getCauseMessage());
                if (shouldRetry(e, AccountSetupActivity.this)) {
                    LoggerUtil.logVingcard(applicationContext, "Retrying setup endpoint");
                    setupEndpointWithInvitationCode(invitationCode, endpointId);
                } else {
                    LoggerUtil.logVingcard(applicationContext, "Failed to setup endpoint, retrying create invitation code");
                    createInvitationCode();
                }
            }
        }, invitationCode);
    }

    /**
     * Sends the stored oldEndpointId to DeleteEndpointAsyncTask, whose result is read as a Boolean
     * success flag.
     */
    public final void deleteEndpointAndSetupNew() {
        new DeleteEndpointAsyncTask(new AsyncTaskCallback() {
            @Override
            public void onResult(Object result) {
                if ((Boolean) result) {
                    LoggerUtil.logVingcard(applicationContext, "Succeeded Delete old endpoint");
                    // Removing oldEndpointId marks the switch of user as handled, so later checks
                    // treat the stored endpoint as current.
                    preferences.edit().remove(Constants.oldEndpointId).commit();
                    checkEndpointDelete();
                } else {
                    LoggerUtil.logVingcard(applicationContext, "Failed Delete old endpoint");
                    GLog.GlogText(TAG, "Failed Delete old endpoint");
                    launchHome();
                }
            }
        }).execute(preferences.getString(Constants.oldEndpointId, ""));
    }

    /**
     * endpointUpdate syncs the SDK with the server. After that, an endpoint that still reports
     * setup complete sends the user home, and one that no longer does leads to a new invitation
     * code.
     */
    public final void checkEndpointDelete() {
        LoggerUtil.logVingcard(applicationContext, "Checking endpoint delete");
        mobileKeysApi.getMobileKeys().endpointUpdate(new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                try {
                    if (mobileKeysApi.getMobileKeys().isEndpointSetupComplete()) {
                        LoggerUtil.logVingcard(applicationContext, "Endpoint found, launching home. (Need to investigate)");
                        launchHome();
                    } else {
                        LoggerUtil.logVingcard(applicationContext, "Endpoint deleted, setting up new endpoint.");
                        createInvitationCode();
                    }
                } catch (MobileKeysException e) {
                    e.printStackTrace();
                    launchHome();
                }

            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                LoggerUtil.logVingcard(applicationContext, "Error endpoint update.");
                if (shouldRetry(e, AccountSetupActivity.this)) {
                    checkEndpointDelete();
                } else {
                    launchHome();
                }
            }
        });
    }

    /**
     * Passes framId 0 to HomeActivity and finishes this activity, so back from Home does not
     * return to setup.
     */
    public final void launchHome() {
        Intent intent = new Intent(AccountSetupActivity.this, HomeActivity.class);
        intent.putExtra("framId",0);
        startActivity(intent);
        this.finish();
    }

    /**
     * Returns false whenever there is no network. Otherwise it returns true only for SDK_BUSY,
     * INTERNAL_ERROR and SERVER_UNREACHABLE, and false for every other error code.
     */
    public static boolean shouldRetry(MobileKeysException e, Context context) {
        if (!Utils.isNetworkAvailable(context))
            return false;
        switch (e.getErrorCode()) {
            case SDK_BUSY:
            case INTERNAL_ERROR:
            case SERVER_UNREACHABLE:
                return true;
            default:
                return false;
        }
    }
}
