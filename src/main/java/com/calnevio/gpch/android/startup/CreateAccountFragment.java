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
import com.calnevio.gpch.android.synxis.Utils.IC;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/** Registers a new account through the portal, then returns to sign-in with the result. */
public class CreateAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.create_account_form, container, false);
        ((StartupActivity) getActivity()).setTitle(IC.SignUp);
        view.findViewById(R.id.create_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartupActivity) getActivity()).showLogin();
            }
        });
        view.findViewById(R.id.create_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = text(view, R.id.create_first_name_edt);
                String last = text(view, R.id.create_last_name_edt);
                String email = text(view, R.id.create_email_edt);
                String pass = text(view, R.id.create_pass_edt);
                if (first.isEmpty() || last.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() || pass.length() < 6) {
                    Utils.showMessageDialog(getActivity(), getString(R.string.closeText), getString(R.string.createAccountInvalidText));
                    return;
                }
                register(first, last, email, pass);
            }
        });
        return view;
    }

    private static String text(View view, int id) {
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }

    private void register(final String first, final String last, final String email, final String pass) {
        final StartupActivity activity = (StartupActivity) getActivity();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                return PortalAPIManager.getInstance(activity).createAccount(first, last, email, pass);
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                String result = task.getResult();
                String message = new JSONObject(result.replace("Error: ", "")).optString("message");
                if (result.startsWith("Error: ")) {
                    Utils.showMessageDialog(activity, getString(R.string.closeText), message);
                } else {
                    PrefrenceUtils.saveSignUpSuccessStr(activity, message);
                    PrefrenceUtils.saveSignUpSuccessFirstName(activity, first);
                    PrefrenceUtils.saveSignUpSuccessLastName(activity, last);
                    activity.showLogin();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
