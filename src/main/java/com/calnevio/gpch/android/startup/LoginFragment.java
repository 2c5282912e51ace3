/*
 * A login screen built on the shared startup form layout: it hides the form's name field and check
 * control, and makes two phrases in the privacy text clickable, one opening the privacy policy
 * page and one showing the terms dialog. Two text watchers copy the email and password fields into
 * the email and pass strings. When login is pressed, validateForm checks those strings and passes
 * them to StartupActivity.login. The other buttons swap this fragment for the forgot-password or
 * create-account fragment, or skip login, all through the host StartupActivity.
 */
package com.calnevio.gpch.android.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.home.WebActivity;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

public class LoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {


    public View mainView;

    public EditText emailEdittext, passEdittext;


    /**
     * Both start as empty strings rather than null, so isEmpty and isValid can run before the user
     * has typed anything; the watchers then overwrite them after every edit.
     */
    public String email = "", pass = "";
    public AlertDialog alertDialog;

    public Button loginBtn;
    public String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";

    public String closeText, forgotPasswordText, createAccountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.start_up_form, null);

        forgotPasswordText = getResources().getString(R.string.forgotPasswordText);
        createAccountText = getResources().getString(R.string.createAccountText);
        closeText = getResources().getString(R.string.closeText);

        // initViews must run before watchText, because watchText attaches listeners to the
        // EditText fields that initViews assigns; in the other order those fields would still be
        // null.
        initViews();
        watchText();


        return mainView;
    }

    public final void watchText() {
        emailEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit puts back the normal colour and the valid_input3 background, so the red
                // error look set by isValid clears as soon as the user starts correcting the
                // field.
                emailEdittext.setTextColor(Color.parseColor("#8B743F"));
                emailEdittext.setBackgroundResource(R.drawable.valid_input3);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The click handler reads only this copied string, never the EditText, so
                // validation always sees the last completed edit.
                email = s.toString();
                isEmpty();
            }
        });

        passEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                passEdittext.setTextColor(Color.parseColor("#8B743F"));
                passEdittext.setBackgroundResource(R.drawable.valid_input3);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pass = s.toString();
                isEmpty();
            }
        });


    }

    /**
     * isValid runs first, so it still marks and focuses a bad field even when a field is blank.
     * Example: a password of six spaces passes isValid's length check, but isEmpty trims it to
     * empty, so the form is rejected without any field shown in red.
     */
    public final boolean validateForm() {

        if (isValid() == true && isEmpty() == false) {
            return true;
        }
        return false;
    }

    /**
     * Checks email before password and returns at the first failure, so only one field is shown in
     * red and focused at a time. The password rule is length only, six characters or more, with no
     * check on content.
     */
    public final boolean isValid() {

        if (!email.matches(emailPattern)) {
            emailEdittext.setTextColor(Color.parseColor("#ff0000"));
            emailEdittext.setBackgroundResource(R.drawable.invalid_input2);
            emailEdittext.requestFocus();
            return false;
        } else if (pass.length() < 6) {
            Utils.SOP("======" + pass.length());
            passEdittext.setTextColor(Color.parseColor("#ff0000"));
            passEdittext.setBackgroundResource(R.drawable.invalid_input2);
            passEdittext.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Trims before testing, so input made only of whitespace counts as empty. This has no side
     * effects, unlike isValid.
     */
    public final boolean isEmpty() {

        if (TextUtils.isEmpty(email.trim()) == true) {
            return true;
        } else if (TextUtils.isEmpty(pass.trim()) == true) {
            return true;
        } else {
            return false;
        }

    }

    public final void initViews() {


        TextView textView = (TextView) mainView.findViewById(R.id.signInGlobalPrivacy);

        String privacyText = getResources().getString(R.string.SignInPrivacyDetail);
        final SpannableString spannableString = new SpannableString(privacyText);

        // The two branches differ only in which character ranges become links, because the
        // localized privacy text puts the linked phrases at different positions.
        if (PrefrenceUtils.readLanguageChoose(getActivity()).equals("ENG")) {
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("URL", "https://www.brand.example/en/privacy-policy?utm_source=app&utm_medium=referral&utm_campaign=mobile-app&utm_content=text-privacy-policy");
                    intent.putExtra("TITLE", "PRIVACY POLICY");
                    startActivity(intent);

                }


            };
            // These offsets index into the string resource loaded above; they must match that text
            // in the English locale, or setSpan throws when an end index passes the string's
            // length.
            spannableString.setSpan(clickableSpan, 123, 147, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            final ClickableSpan clickableSpan2 = new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    // Shows the terms text stored under the "TNC" preference, falling back to the
                    // bundled checkin_tc string when none is stored.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setCancelable(true).setMessage(Utils.getStringPreference(getActivity(),"TNC",getString(R.string.checkin_tc)))
                            .setPositiveButton(closeText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            });

                    // The field keeps only the most recently opened dialog; opening it again
                    // replaces the reference.
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            };


            spannableString.setSpan(clickableSpan2, 91, 112, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans,
            // so the links would not react.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {

            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("URL", "https://www.brand.example/en/privacy-policy?utm_source=app&utm_medium=referral&utm_campaign=mobile-app&utm_content=text-privacy-policy");
                    intent.putExtra("TITLE", "PRIVACY POLICY");
                    startActivity(intent);

                }


            };
            // Offsets for the non-English text; like the English ones, they must stay inside that
            // string's length.
            spannableString.setSpan(clickableSpan, 34, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            final ClickableSpan clickableSpan1 = new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setCancelable(true).setMessage(Utils.getStringPreference(getActivity(),"TNC",getString(R.string.checkin_tc)))
                            .setPositiveButton(closeText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog = builder.create();
                    alertDialog.show();
                }


            };
            spannableString.setSpan(clickableSpan1, 26, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        }


        // The text is set only after both spans are attached, so the TextView receives the
        // finished spannable with its click targets.
        textView.setText(spannableString);

        // Fields the shared form uses for other screens are hidden here; GONE also removes their
        // space from the layout.
        mainView.findViewById(R.id.name_edt).setVisibility(View.GONE);

        mainView.findViewById(R.id.check_ctx).setVisibility(View.GONE);
        ((TextView) mainView.findViewById(R.id.rigth_txt)).setText(createAccountText);
        ((TextView) mainView.findViewById(R.id.rigth_txt2)).setVisibility(View.INVISIBLE);
        ((TextView) mainView.findViewById(R.id.rigth_txt)).setVisibility(View.INVISIBLE);
        ((TextView) mainView.findViewById(R.id.left_txt)).setText(forgotPasswordText);


        // Both labels get this fragment as their listener, so onClick tells them apart by view id.
        mainView.findViewById(R.id.left_txt).setOnClickListener(this);
        mainView.findViewById(R.id.rigth_txt).setOnClickListener(this);

        loginBtn = (Button) mainView.findViewById(R.id.btn_img);
        loginBtn.setOnClickListener(this);

        emailEdittext = (EditText) mainView.findViewById(R.id.email_edt);
        passEdittext = (EditText) mainView.findViewById(R.id.pass_edt);

        emailEdittext.setOnFocusChangeListener(this);
        passEdittext.setOnFocusChangeListener(this);


        mainView.findViewById(R.id.skip_login_btn).setOnClickListener(this);

        mainView.findViewById(R.id.name_edt).requestFocus();
        keyBoardHide();
        ((TextView) mainView.findViewById(R.id.skip_login_btn)).setText(R.string.continue_guest);
    }

    /**
     * Does not hide the keyboard right away; it makes taps on the hide_keyboard view hide it
     * later.
     */
    public final void keyBoardHide() {
        mainView.findViewById(R.id.hide_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every handled click closes the soft keyboard first, whatever the outcome.
        Utils.hideSoftKeyboard(getActivity());

        switch (v.getId()) {
            case R.id.btn_img:

                // The cast requires the fragment to be hosted by StartupActivity; in any other
                // activity this throws ClassCastException.
                if (validateForm() == true) {

                    Utils.SOP("==========Valid==" + email);
                    ((StartupActivity) getActivity()).login(email, pass);

                } else {
                    Utils.SOP("==========InValid");
                }

                break;


            case R.id.left_txt:

            // Replaces the content of the form_context container, so this login fragment is
            // swapped out rather than stacked. The transaction is not added to the back stack.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.form_context, new ForgotPasswordFragment());
            fragmentTransaction.commit();

            ((StartupActivity) getActivity()).setTitle("ForgotPassword");

            break;


        case R.id.rigth_txt:
            FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction1.replace(R.id.form_context, new CreateAccountFragment());
            fragmentTransaction1.commit();
            break;

        case R.id.skip_login_btn:
            ((StartupActivity) getActivity()).skipLogin();
            break;


    }
}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }


}
