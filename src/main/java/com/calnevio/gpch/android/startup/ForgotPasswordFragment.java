package com.calnevio.gpch.android.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.PortalAPIManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/** Asks the portal to send a password reset to an email, shows its answer, then returns to sign-in. */
public class ForgotPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password_form, container, false);
        final EditText email = (EditText) view.findViewById(R.id.forgot_email_edt);
        view.findViewById(R.id.forgot_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartupActivity) getActivity()).showLogin();
            }
        });
        view.findViewById(R.id.forgot_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String address = email.getText().toString().trim();
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    email.setError(getString(R.string.invalidEmailText));
                    return;
                }
                sendReset(address);
            }
        });
        return view;
    }

    private void sendReset(final String address) {
        final StartupActivity activity = (StartupActivity) getActivity();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                return PortalAPIManager.getInstance(activity).forgotPassword(address);
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                String result = task.getResult();
                boolean sent = !result.startsWith("Error: ");
                String message;
                try {
                    message = new JSONObject(result.replace("Error: ", "")).optString("message");
                } catch (JSONException e) {
                    message = result.replace("Error: ", "");
                }
                Utils.showMessageDialog(activity, getString(R.string.closeText), message);
                if (sent) {
                    activity.showLogin();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
