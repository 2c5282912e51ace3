package com.calnevio.gpch.android.startup;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.database.DataBaseMethods;
import com.calnevio.gpch.android.home.HomeActivity;
import com.calnevio.gpch.android.synxis.Utils.IC;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * The sign-in screen. It hosts LoginFragment in form_context (ForgotPasswordFragment and
 * CreateAccountFragment replace it), and carries out login and the guest entry.
 */
public class StartupActivity extends BaseActivity {

    /** The profile keys that the sign-in answer fills in the preferences. */
    private static final String[] USER_KEYS = {"email", "first_name", "middle_name", "last_name", "company", "phone", "country"};

    public TextView titleText;
    public SharedPreferences prefrence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        prefrence = getSharedPreferences(Constants.preferece_name, MODE_PRIVATE);
        titleText = (TextView) findViewById(R.id.startup_title);
        if (savedInstanceState == null) {
            showLogin();
        }
    }

    /** Puts the sign-in form back in form_context, with the sign-up result when there is one. */
    public void showLogin() {
        getSupportFragmentManager().beginTransaction().replace(R.id.form_context, new LoginFragment()).commit();
        setTitle(IC.SignIn);
        String signUp = PrefrenceUtils.readSignUpSuccessStr(this);
        if (!signUp.isEmpty()) {
            PrefrenceUtils.saveSignUpSuccessStr(this, "");
            Utils.showMessageDialog(this, getString(R.string.closeText), signUp + " "
                    + PrefrenceUtils.readSignUpSuccessFirstName(this) + " " + PrefrenceUtils.readSignUpSuccessLastName(this));
        }
    }

    /** Shows the title named by one of IC.SignIn, IC.SignUp and IC.ForgotPassword. */
    public void setTitle(String name) {
        int title = R.string.signInTitle;
        if (IC.ForgotPassword.equals(name)) {
            title = R.string.forgotPasswordText;
        } else if (IC.SignUp.equals(name)) {
            title = R.string.createAccountText;
        }
        titleText.setText(title);
    }

    public void login(final String email, final String pass) {
        final android.app.AlertDialog loading = Utils.createLoadingDialog(this, getString(R.string.signingInText));
        loading.show();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                return PortalAPIManager.getInstance(StartupActivity.this).login(email, pass);
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) {
                loading.dismiss();
                String result = task.getResult();
                try {
                    if (result.startsWith("Error: ")) {
                        JSONObject error = new JSONObject(result.replace("Error: ", ""));
                        Utils.showMessageDialog(StartupActivity.this, getString(R.string.closeText), error.optString("message"));
                    } else {
                        saveUser(new JSONObject(result));
                        Intent intent = new Intent(StartupActivity.this, AccountSetupActivity.class);
                        intent.putExtra("framId", 0);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.showMessageDialog(StartupActivity.this, getString(R.string.closeText), Constants.NetworkErrorMessage);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Stores the signed-in user. When another user signs in on this device, the endpoint of the
     * previous one becomes oldEndpointId, which account setup deletes. endpointId stays set until
     * then, since account setup only takes that branch while an endpoint is set up.
     */
    private void saveUser(JSONObject user) {
        String userId = user.optString("userId");
        SharedPreferences.Editor editor = prefrence.edit();
        String previous = prefrence.getString(Constants.userId, "");
        String endpointId = prefrence.getString(Constants.endpointId, "");
        if (!previous.isEmpty() && !previous.equals(userId) && !endpointId.isEmpty()) {
            editor.putString(Constants.oldEndpointId, endpointId);
        }
        editor.putString(Constants.userId, userId).putString(Constants.logout, "0");
        for (String key : USER_KEYS) {
            editor.putString(key, user.optString(key));
        }
        editor.commit();

        ContentValues values = new ContentValues();
        for (String column : new String[]{"pasport_id", "gender", "dob", "pob", "issue_date", "exp_date", "issue_auth",
                "user_pic", "notification", "currency", "type", "address", "postal", "linkage", "agentid", "doc_pic"}) {
            values.put(column, "");
        }
        values.put("user_id", userId);
        values.put("name", (user.optString("first_name") + " " + user.optString("last_name")).trim());
        values.put("email", user.optString("email"));
        values.put("country", user.optString("country"));
        values.put("phone", user.optString("phone"));
        values.put("status", user.optString("status"));
        DataBaseMethods.handleUserData(this, values);
    }

    /** Enters as the guest user, with the guest restrictions of home. */
    public void skipLogin() {
        prefrence.edit().putString(Constants.userId, Utils.GUEST_USER_ID).putString(Constants.logout, "0").commit();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
