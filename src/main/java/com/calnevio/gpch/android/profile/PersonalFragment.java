/*
 * Shows and edits a profile form with names, email, phone, country, gender, date of birth, a
 * consent checkbox, a cash or card payment choice and optional card details. onCreateView binds
 * the views and listeners and then calls initViews, which fills them from the shared preferences
 * file named by Constants.preferece_name. saveData writes the same keys back, and
 * checkIsItMadeChanges compares the views with them to tell whether anything differs. Stored card
 * number and expiry are shown masked with X, and any text starting with X is treated as "keep the
 * stored value" when saving, validating and comparing. updateViews and updateViewsOCR fill the
 * form from a JSONObject, and every public method expects onCreateView to have bound the views
 * first.
 */
package com.calnevio.gpch.android.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.zheteng.countrycodeselector.Country;
import me.zheteng.countrycodeselector.CountryCodeSelectorFragment;
import me.zheteng.countrycodeselector.CountryListManager;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the gender and date views and the focus listener
 * for the date views, so onClick and onFocusChange below serve only those ids.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    public EditText                fName;
    public EditText                lName;
    public EditText                mName;
    public TextView                country;
    public EditText                phone;
    public CheckBox                mCheckbox;
    public EditText                email;
    public TextView                gender;
    public TextView                dob;
    public View mainView;
    /**
     * The date picker last opened by selectDate. It stays null until the first date pick, and
     * onFocusChange dismisses it when a date view loses focus.
     */
    public DialogFragment newFragment;

    public RadioButton             mCardBtn;
    public RadioButton             mCashBtn;
    public RadioButton             radio_male;
    public RadioButton             radio_female;
    public RadioGroup              mRadioGroup;
    public RadioGroup              radio_gender_value;
    public EditText                ccNumber;
    public EditText                ccExp;
    public Spinner                 ccType;

    /**
     * Localized messages loaded in onCreateView. isCardDataValid returns one of the cc* texts in
     * place of "OK", so callers can show the result directly.
     */
    public String                  closeText;
    public String                  ccnumberCountAlertText;
    public String                  ccnumberInvalidText;
    public String                  ccInvalidExpiryText;
    public String                  ccInvalidExpiryformatText;
    public String                  ccInvalidExpiryformatMonthText;
    public String                  ccExpiredAlertText;

    /**
     * The expiry text as it was on the previous afterTextChanged call. The slash logic compares
     * the new text with it to tell a typed character from a deletion.
     */
    public String lastInput = "";
    public AlertDialog secureIconDialog = null;
    /**
     * Uppercased copy of CountryListManager.Mcountries, rebuilt on every updateViewsOCR call so a
     * country can be matched regardless of case.
     */
    public ArrayList<String> arrayListCountry=new ArrayList<>();

    private View.OnClickListener secureIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses whatever dialog secureIconDialog holds, so that field must be set before
            // this listener can fire.
            secureIconDialog.dismiss();
        }
    };

    public AlertDialog      checkCreditCardDialog = null;
    private View.OnClickListener checkCreditCardOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as above: checkCreditCardDialog must hold a shown dialog before this
            // listener runs.
            checkCreditCardDialog.dismiss();
        }
    };

    /* ************************************* Life Cycle Methods ************************************* */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate( R.layout.profile, null );

        // Messages are cached in fields here because isCardDataValid returns them; that method
        // depends on onCreateView having run.
        closeText = getResources().getString(R.string.closeText);
        ccnumberCountAlertText = getResources().getString(R.string.ccnumberCountAlertText);
        ccnumberInvalidText = getResources().getString(R.string.ccnumberInvalidText);
        ccInvalidExpiryText = getResources().getString(R.string.ccInvalidExpiryText);
        ccInvalidExpiryformatText = getResources().getString(R.string.ccInvalidExpiryformatText);
        ccInvalidExpiryformatMonthText = getResources().getString(R.string.ccInvalidExpiryformatMonthText);
        ccExpiredAlertText = getResources().getString(R.string.ccExpiredAlertText);
        final String oKText = getResources().getString(R.string.oKText);
        
        // Tapping gender or either date view goes to onClick. The date views also report focus
        // loss, which lets onFocusChange close an open picker.
        mainView.findViewById(R.id.gender_value).setOnClickListener(this);
        mainView.findViewById(R.id.dob).setOnClickListener(this);
        mainView.findViewById(R.id.dob_value).setOnClickListener(this);
        mainView.findViewById(R.id.dob_value).setOnFocusChangeListener(this);
        mainView.findViewById(R.id.dob).setOnFocusChangeListener(this);
        fName = (EditText) mainView.findViewById(R.id.fname_edittext);
        mName = (EditText) mainView.findViewById(R.id.mname_edittext);
        lName = (EditText) mainView.findViewById(R.id.lname_edittext);
        country = (TextView) mainView.findViewById(R.id.country_value);
        // Opens the country picker as a dialog fragment. The chosen country's name is written into
        // the field, and the picker is dismissed from inside its own callback.
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("me.zheteng.countrycodeselector.extra.ThemeColor", "");
                intent.putExtra("me.zheteng.countrycodeselector.extra.Type", 1);
                final CountryCodeSelectorFragment picker = CountryCodeSelectorFragment.newInstance(intent);
                picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_CODE_PICKER");

                picker.setOnCountrySelectListener(new CountryCodeSelectorFragment.OnCountrySelectListener() {
                    @Override
                    public void onCountrySelect(Country country) {

                        picker.dismiss();
                        Log.e("country","country"+country.getName());

                        // The qualified name is required because the callback parameter called
                        // country hides the field of the same name.
                        PersonalFragment.this.country.setText(country.getName()+"");
                    }
                });
            }
        });
        phone = (EditText) mainView.findViewById(R.id.phone_value);
        email = (EditText) mainView.findViewById(R.id.email_edittext);
        mCheckbox = (CheckBox) mainView.findViewById(R.id.pdpa_checkbox);

        mCashBtn = (RadioButton) mainView.findViewById(R.id.radio_cash);
        mCardBtn = (RadioButton) mainView.findViewById(R.id.radio_card);
        radio_male = (RadioButton) mainView.findViewById(R.id.radio_male);
        radio_female = (RadioButton) mainView.findViewById(R.id.radio_female);

        closeText = getResources().getString(R.string.closeText);
        MyTextView card_number_label = (MyTextView) mainView.findViewById(R.id.card_number_label);

        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first; without this the icon would have empty bounds and not show.
        Drawable img = getResources().getDrawable(R.drawable.gpch_cc_icon4);
        img.setBounds(0, 0, img.getIntrinsicWidth() / 1, img.getIntrinsicHeight() / 1);
        card_number_label.setCompoundDrawables(null, null, img, null);
        // Tapping the icon at the right edge of the card label shows the creditcardAlert text in a
        // dialog whose button reads closeText.
        card_number_label.setDrawableRightClick(new MyTextView.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                String warrningInfo = getResources().getString(R.string.creditcardAlert);
                Utils.showMessageDialog(getActivity(), ""+closeText, ""+warrningInfo);
            }
        });

        ccNumber = (EditText)mainView.findViewById(R.id.creditcard_value);
        // ccType is bound further down in onCreateView, and the first programmatic setText on this
        // field happens in initViews after that, so the watcher always finds the spinner bound.
        ccNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Maps the typed number to a spinner position. A result of -1 leaves the spinner
                // alone, so a number with no recognized prefix does not undo a type the user
                // picked by hand.
                int i = Utils.getCardType(s.toString());
                if (i != -1) {
                    ccType.setSelection(i);
                }
            }
        });

        ccExp = (EditText)mainView.findViewById(R.id.card_expiry_value);
        ccExp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText inside this method calls the watcher again with the new text, and that
                // nested call reaches the final else and stores the new text in lastInput.
                final String s1 = s.toString();

                // insert or remove the "/" separator between month and year
                if (s1.length() == 2 && lastInput.length() == 1 && !lastInput.contains("/")) {
                    String tempString = s1+"/";
                    lastInput = s1;
                    ccExp.setText(tempString);
                    // Moving the cursor is posted so it runs after the nested watcher call has
                    // finished and the text is final; the cursor ends after the slash.
                    ccExp.post(new Runnable() {
                        @Override
                        public void run() {
                            ccExp.setSelection(ccExp.getText().length());
                        }
                    });
                }else if (s1.length() == 2 && lastInput.length() == 3 && lastInput.endsWith("/")){
                    try {
                        String x = s1.substring(0, 1);
                        lastInput = s1;
                        ccExp.setText(x);
                        ccExp.post(new Runnable() {
                            @Override
                            public void run() {
                                ccExp.setSelection(ccExp.getText().length());
                            }
                        });
                    }catch (Exception e){
                        DialogUtils.showSystemDialog(getActivity());
                    }
                }
                else if (s1.length()>2 && !s1.contains("/")) {
                    String tempString = "";
                    try {
                        // For example, lastInput "1/25" and new text "125" give i = 1 and "1/25".
                        // If lastInput was empty, "1225" gives i = 2 and "12/25". If the text is
                        // no longer than i, tempString stays empty and the field is cleared.
                        final int i = lastInput.lastIndexOf('/') >= 0 ? lastInput.lastIndexOf('/') : 2;
                        if(s1.length()>i) {
                            tempString = s1.substring(0, i) + "/" + s1.substring(i, s1.length());
                        }
                        GLog.GlogText("PersonalFragment","PersonalFragment-afterTextChanged"+tempString);
                        lastInput = s1;
                        ccExp.setText(tempString);
                        ccExp.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cursor goes just after the slash, not to the end, so typing
                                // continues in the year part.
                                ccExp.setSelection(ccExp.getText().toString().lastIndexOf('/')+1);
                            }
                        });
                    }catch (Exception e){
                        DialogUtils.showSystemDialog(getActivity());
                    }
                }else {
                    // Any other text, including an empty field, only updates lastInput.
                    lastInput = s1;
                }
            }
        });

        gender = (TextView) mainView.findViewById(R.id.gender_value);
        dob = (TextView) mainView.findViewById(R.id.dob_value);
        
        ccType = (Spinner)mainView.findViewById(R.id.card_type_spinner);
        // The adapter's positions are what Utils.getCardType returns, what saveData stores as
        // cc_type, and what checkIsItMadeChanges compares.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.list_item_layout, Constants.CC_TYPE_NAME);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        ccType.setAdapter(stringArrayAdapter);
        mRadioGroup = (RadioGroup) mainView.findViewById(R.id.radio_payment);
        // RadioGroup reports the newly checked id. The enable or disable call is posted so it runs
        // after the spinner has a selected view to recolor.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                RadioButton radioButton = (RadioButton) mainView.findViewById(i);
                boolean isSelected = radioButton.isChecked();

                switch (i) {
                    case R.id.radio_card:
                        if (isSelected) {
                            GLog.GlogText("Radio", "Card Payment checked");

                            mRadioGroup.post(new Runnable() {
                                @Override
                                public void run() {
                                    enableCreditCardFields(true);
                                }
                            });

                        }
                        break;
                    case R.id.radio_cash:
                        if (isSelected) {
                            GLog.GlogText("Radio", "Cash Payment checked");

                            mRadioGroup.post(new Runnable() {
                                @Override
                                public void run() {
                                    enableCreditCardFields(false);
                                }
                            });
                        }
                        break;
                }
            }
        });

        radio_gender_value = (RadioGroup) mainView.findViewById(R.id.radio_gender_value);
        radio_gender_value.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                RadioButton radioButton = (RadioButton) mainView.findViewById(i);
                boolean isSelected = radioButton.isChecked();
            }
        });

        // initViews runs last because it uses every view bound above and relies on the spinner
        // adapter and the text watchers already being in place.
        initViews();
        
        return mainView;
    }
    
    /**
     * Enables or disables the card number, expiry and type inputs together. When enabled, labels
     * turn gold and input texts dark gold; when disabled, all turn gray.
     */
    public final void enableCreditCardFields(boolean enable) {

        ccExp.setEnabled(enable);
        ccNumber.setEnabled(enable);
        ccType.setEnabled(enable);

        // getSelectedView returns null until the spinner has laid out its selected row. In that
        // case the recolor is skipped, which is why callers post this method.
        TextView selectedTextView = (TextView)ccType.getSelectedView();
        if (selectedTextView != null ) {
            try{
                ((TextView)ccType.getSelectedView()).setTextColor(enable ? Color.WHITE : Color.GRAY);


            }catch (Exception e){
                DialogUtils.showSystemDialog(getActivity());
            }
        }

        MyTextView card_number_label =(MyTextView) mainView.findViewById(R.id.card_number_label);

        card_number_label.setEnabled(enable);

        TextView tv1 = (TextView) mainView.findViewById(R.id.card_type_label);
        TextView tv2 = (TextView) mainView.findViewById(R.id.card_expiry_label);
        TextView tv3 = (TextView) mainView.findViewById(R.id.creditcard_value);
        TextView tv4 = (TextView) mainView.findViewById(R.id.card_expiry_value);

        if (card_number_label != null) {
            try{
                card_number_label.setTextColor(enable ? getResources().getColor(R.color.SignInGold) : Color.GRAY);

            }catch (Exception e){
                DialogUtils.showSystemDialog(getActivity());
            }
        }

        if (tv1 != null) {
            try{
                tv1.setTextColor(enable ? getResources().getColor(R.color.SignInGold) : Color.GRAY);

            }catch (Exception e){
                DialogUtils.showSystemDialog(getActivity());
            }
        }

        if (tv2 != null) {
            try{
                tv2.setTextColor(enable ? getResources().getColor(R.color.SignInGold) : Color.GRAY);

            }catch (Exception e){
                DialogUtils.showSystemDialog(getActivity());
            }
        }


        if (tv3 != null) {
            try{
                tv3.setTextColor(enable ? getResources().getColor(R.color.SignInDarkGold) : Color.GRAY);

            }catch (Exception e){
                DialogUtils.showSystemDialog(getActivity());
            }
        }

        if (tv4 != null) {
            try{
                tv4.setTextColor(enable ? getResources().getColor(R.color.SignInDarkGold) : Color.GRAY);

            }catch (Exception e){
                DialogUtils.showSystemDialog(getActivity());
            }
        }
    }
    
    public void highlightHint() {

        try {
            if (isAdded()) {
                fName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                lName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                dob.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                gender.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                email.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                country.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                ccNumber.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
                ccExp.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.edittext_hint_color_highlighted));
            }
        }catch (Exception e){
            DialogUtils.showSystemDialog(getActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Utils.hideSoftKeyboard(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Returns "OK" when there is no card data or the data passes every check; otherwise it returns
     * the message for the first failing check. It may rewrite the expiry field into MM/YY form,
     * which runs the expiry watcher again.
     */
    public String isCardDataValid() {
        String cardNumberText = "";
        String cardExpValue = "";
        try{
            // Both fields are null only before onCreateView. In that case they stay empty and the
            // method returns "OK".
            cardNumberText = (ccNumber != null ? ccNumber.getEditableText().toString() : "");
            cardExpValue = (ccExp != null ? ccExp.getEditableText().toString() : "");

        }catch (Exception e){
            GLog.GlogText("PersonalFragment","isCardDataValid11");
        }



        // An empty number with a filled expiry does not pass here; it fails the length check
        // below.
        if (cardNumberText.length() <= 0 && cardExpValue.length() <= 0) {
            return "OK";
        }
        
        // Any text under 13 characters fails, including a masked stored number shorter than that.
        if (cardNumberText.length() < 13) {
            return "" + ccnumberCountAlertText;
        }
        // A number starting with X is the masked stored one. Only newly typed numbers go through
        // Utils.checkCreditCard.
        if (!cardNumberText.startsWith("X") && !Utils.checkCreditCard(cardNumberText)) {
            return "" + ccnumberInvalidText;
        }
        // A masked expiry ("XX/XX") stands for the stored value and is accepted without parsing.
        if (cardExpValue.startsWith("X")) {
            return "OK";
        }
        // Without a slash, three characters split after the first and four after the second. For
        // example, "125" becomes "1/25" and "1225" becomes "12/25"; fewer than three characters
        // are rejected.
        if (!cardExpValue.contains("/")) {
            if (cardExpValue.length() < 3) {
                return "" + ccInvalidExpiryText;
            }
            int split = cardExpValue.length() == 4 ? 2 : 1;
            cardExpValue = cardExpValue.substring(0, split) + "/" + cardExpValue.substring(split);
            ccExp.setText(cardExpValue);
        }
        // String.split drops trailing empty parts, so "12/" gives one part and fails here, and
        // "1/2/3" gives three parts and fails the same way.
        String[] cardExpData = cardExpValue.split("/");
        if (cardExpData.length != 2) {
            return "" + ccInvalidExpiryformatText;
        }
        try {
            String expMonthStr = cardExpData[0];
            String expYearStr =  cardExpData[1];
            // month data format error
            if (Integer.parseInt(expMonthStr) > 12 || Integer.parseInt(expMonthStr) < 1) {
                return "" + ccInvalidExpiryformatMonthText;
            }
            // expire error
            DateTime dt = new DateTime();		// today
            int month = dt.getMonthOfYear();
            // The year is compared with the current two-digit year of the century. An expiry in
            // the current year passes only if its month is not before the current month.
            int year = dt.getYearOfCentury();
            if (Integer.parseInt(expYearStr) < year || ((Integer.parseInt(expYearStr) == year) && Integer.parseInt(expMonthStr) < month)) {
                return "" + ccExpiredAlertText;
            }
            // format the date
            if(expMonthStr.length() < 2) {
                expMonthStr = "0" + expMonthStr;
            }
            if(expYearStr.length() < 2) {
                expYearStr = "0" + expYearStr;
            }
            ccExp.setText(expMonthStr + "/" + expYearStr);
            return "OK";
        } catch(NumberFormatException nfe) {
            return "" + ccInvalidExpiryText;
        }
    }

    /**
     * Loads every field from preferences. Text fields default to empty, pdpa defaults to checked,
     * and gender defaults to Male.
     */
    public void initViews() {
        final SharedPreferences preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

        fName.setText(preferences.getString("first_name", ""));
        mName.setText(preferences.getString("middle_name", ""));
        lName.setText(preferences.getString("last_name", ""));

        email.setText(preferences.getString("email", ""));

        // Email stays editable only when the stored userId equals the one value checked here; any
        // other id, including a missing one, disables it.
        if (!getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("userId", "").equalsIgnoreCase("17360")) {
            email.setEnabled(false);
        } else {
            email.setEnabled(true);
        }
        country.setText(preferences.getString("country", ""));
        phone.setText(preferences.getString("phone", ""));

        mCheckbox.setChecked(preferences.getBoolean("pdpa", true));
        String cc_number = preferences.getString("cc_number", "");

        // mask all but the last four digits
        if (cc_number.length() > 4) {
            int starCount = (cc_number.length() - 4);
            String formatString = "%0" + starCount + "d";
            String stars = String.format(formatString, 0);
            stars = stars.replace("0", "X");
            cc_number = stars + cc_number.substring(starCount);
        }

        // Setting the text here also runs the number watcher, which may move the type spinner
        // before the stored cc_type is applied below.
        if (ccNumber.getText().toString().isEmpty()) {
            ccNumber.setText(cc_number);
        }

        // On focus, masked text is swapped for the real stored number so it can be edited. On
        // blur, it is masked again only if it still equals the stored number, so an edited number
        // stays visible.
        ccNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean HasFocus) {
                if (HasFocus) {
                    if (ccNumber.getEditableText().toString().startsWith("X")) {
                        ccNumber.setText(preferences.getString("cc_number", ""));
                    }
                } else {
                    String cc_number = preferences.getString("cc_number", "");
                    if (cc_number.equalsIgnoreCase(ccNumber.getEditableText().toString())) {
                        // format cc
                        if (cc_number.length() > 4) {
                            int starCount = (cc_number.length() - 4);
                            String formatString = "%0" + (starCount) + "d";
                            String stars = String.format(formatString, 0);
                            stars = stars.replace("0", "X");
                            cc_number = stars + cc_number.substring(starCount);
                        }

                        ccNumber.setText(cc_number);
                    }
                }
            }
        });

        // The expiry is shown unmasked at load and is masked only after the field first gains and
        // loses focus.
        String cc_expiry = preferences.getString("cc_expiry", "");
        if (ccExp.getText().toString().isEmpty()) {
            ccExp.setText(cc_expiry);
        }

        // Same unmask-on-focus, mask-on-blur rule as the number, but the mask is always the fixed
        // "XX/XX", and an empty stored expiry stays empty.
        ccExp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean HasFocus) {
                if (HasFocus) {
                    if (ccExp.getEditableText().toString().startsWith("X")) {
                        ccExp.setText(preferences.getString("cc_expiry", ""));
                    }
                } else {
                    String cc_expiry = preferences.getString("cc_expiry", "");
                    if (cc_expiry.equalsIgnoreCase(ccExp.getEditableText().toString())) {
                        // mask the expiry
                        if (!cc_expiry.isEmpty()) {
                            cc_expiry = "XX/XX";
                        }

                        ccExp.setText(cc_expiry);
                    }
                }
            }
        });

        // Any stored value other than exactly "Female", including a missing one, checks the male
        // button.
        String gender_value = preferences.getString("gender", "Male");

        if (gender_value.equals("Female")) {
            radio_male.setChecked(false);
            radio_female.setChecked(true);
        } else {
            radio_male.setChecked(true);
            radio_female.setChecked(false);
        }

        dob.setText(preferences.getString("dob", ""));

        GLog.GlogText("mCashBtn000", "mCashBtn000" );

        // The stored type is applied only if the spinner is still at position 0; a type already
        // chosen by the number watcher at load is kept.
        if (ccType.getSelectedItemPosition() == 0) {
            ccType.setSelection(preferences.getInt("cc_type", 0));
        }

        // Posted so the spinner has laid out its selected view before enableCreditCardFields
        // recolors it. Checking a button also fires the payment listener, which posts its own
        // enable call.
        ccType.post(new Runnable() {
            @Override
            public void run() {

                if (preferences.getBoolean("Cash Payment",false)){
                    mCashBtn.setChecked(true);
                    GLog.GlogText("mCashBtn111", "mCashBtn111");

                }else {
                    mCardBtn.setChecked(true);
                    GLog.GlogText("mCardBtn222", "mCardBtn222");

                }
                enableCreditCardFields(!preferences.getBoolean("Cash Payment",false));
                // Writing both flags back right away keeps "CDC Payment" in step with the buttons.
                // Without it, a missing key would read false and checkIsItMadeChanges would report
                // a change for the card button on an untouched form.
                SharedPreferences.Editor preEdit = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit();
                preEdit.putBoolean("CDC Payment", mCardBtn.isChecked());
                preEdit.putBoolean("Cash Payment", mCashBtn.isChecked());
                preEdit.commit();
                GLog.GlogText("mCardBtn222", "mCardBtn222"+mCardBtn.isChecked());

                GLog.GlogText("mCashBtn222", "mCashBtn222"+mCashBtn.isChecked());

            }
        });
    }

    /**
     * Fills first, middle and last name only where they are empty, and the date of birth only
     * where it is empty. The country is set to Singapore whenever nationality is "SG", whatever
     * the field held before.
     */
    public void updateViews(JSONObject kimlik_info) {
        if (fName.getText().toString().isEmpty()) {
            fName.setText(kimlik_info.optString("firstName"));
        }
        if (mName.getText().toString().isEmpty()) {
            mName.setText(kimlik_info.optString("middleName"));
        }
        if (lName.getText().toString().isEmpty()) {
            lName.setText(kimlik_info.optString("lastName"));
        }
        if (kimlik_info.optString("nationality").equalsIgnoreCase("SG")) {
            country.setText("Singapore");
        }

        DateTimeFormat.forPattern( "dd/MM/yyyy" );
        DateTimeFormat.forPattern( "yyyy-MM-dd" );

        // The year-month-day "dob" value is parsed by dateFormatUtil.ConverToDateYMD and shown as
        // dd/MM/yyyy. A parse failure is printed and leaves the field unchanged.
        SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");

        String kimlik_info1 = kimlik_info.optString("dob");
        // org.json's optString returns "" for a missing key, so a record without "dob" returns
        // here and the date field is left untouched.
        if(kimlik_info1 == null || kimlik_info1.isEmpty()) return;
        String s = "";
        try {
            s = df2.format(dateFormatUtil.ConverToDateYMD(kimlik_info.optString("dob")));
            if (dob.getText().toString().isEmpty()) {
                dob.setText(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike updateViews, this overwrites fields whether or not they hold text. The names and
     * "dob" are copied as given, with no date reformatting.
     */
    public void updateViewsOCR(JSONObject kimlik_info) {
        fName.setText(kimlik_info.optString("first_name")+"");
        lName.setText(kimlik_info.optString("last_name")+"");
        GLog.GlogText("updateViewsOCR","updateViewsOCR--"+kimlik_info.optString("gender")+"");
        // Only the exact string "Male" checks the male button; anything else, including a missing
        // gender, checks female.
        if (kimlik_info.optString("gender").equals("Male")) {
            radio_male.setChecked(true);
        } else {
            radio_female.setChecked(true);
        }

        arrayListCountry.clear();
        for (int i1 = 0; i1< CountryListManager.Mcountries.length; i1++){
            arrayListCountry.add(CountryListManager.Mcountries[i1].toUpperCase());
        }

        // The country is accepted if it matches an Mcountries entry ignoring case. The field then
        // shows the JSON spelling, not the list's; a country with no match clears the field.
        if(arrayListCountry.contains(kimlik_info.optString("country").toUpperCase())) {
            country.setText(kimlik_info.optString("country") + "");
            GLog.GlogText("updateViewsOCR1","updateViewsOCR1-"+kimlik_info.optString("country"));

        }else {
            GLog.GlogText("updateViewsOCR2-","updateViewsOCR2-"+kimlik_info.optString("country"));

            country.setText("");
        }

        dob.setText(kimlik_info.optString("dob"));
    }

    /**
     * Returns without saving when the fragment has no activity. An exception while opening
     * preferences shows the system dialog and also saves nothing.
     */
    public void saveData() {
        SharedPreferences preferences;

        try {
            if(getActivity() == null){
                return;
            }
            preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        }catch (Exception e){


            if(getActivity() == null){
                return;
            }else {
                DialogUtils.showSystemDialog(getActivity());
                return;
            }


        }
        if(preferences == null) return;
        SharedPreferences.Editor prefeEdit = preferences.edit();
        prefeEdit.putString("first_name", fName.getText().toString());
        prefeEdit.putString("middle_name", mName.getText().toString());
        prefeEdit.putString("last_name", lName.getText().toString());
        prefeEdit.putString("email", email.getText().toString());
        prefeEdit.putString("country", country.getText().toString());
        prefeEdit.putString("phone", phone.getText().toString());
        // commit here already writes the names, email, country, phone and gender put so far; the
        // remaining values reach storage at the final commit.
        if (radio_male.isChecked()) {
            prefeEdit.putString("gender", "Male").commit();
        } else {
            prefeEdit.putString("gender", "Female").commit();
        }
        prefeEdit.putString("dob", dob.getText().toString());
        prefeEdit.putBoolean("Cash Payment", mCashBtn.isChecked());
        prefeEdit.putBoolean("CDC Payment", mCardBtn.isChecked());
        prefeEdit.putBoolean("pdpa", mCheckbox.isChecked());

        // Masked text is not saved, so the stored number and expiry stay as they were until the
        // user enters new ones.
        if (!ccNumber.getEditableText().toString().startsWith("X")) {
            prefeEdit.putString("cc_number", ccNumber.getText().toString());
        }
        if (!ccExp.getEditableText().toString().startsWith("X")) {
            prefeEdit.putString("cc_expiry", ccExp.getText().toString());
        }
        // The type is stored as the spinner position, not the type name, so it stays valid only
        // while Constants.CC_TYPE_NAME keeps its order.
        prefeEdit.putInt("cc_type", ccType.getSelectedItemPosition());

        prefeEdit.commit();
    }

    /* ************************************* Widget Listeners ************************************* */
    @Override
    public void onClick(View v) {
        // Gender opens the chooser activity, whose answer comes back in onActivityResult. The date
        // ids open a picker that fills dob.
        switch (v.getId()) {
            case R.id.gender:
            case R.id.gender_value:
                selectGender();
                break;

            case R.id.dob:
            case R.id.dob_value:
                Utils.SOP( "date click ==" );
                selectDate(dob);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus from a date view closes the picker opened by selectDate, if any.
        if (!hasFocus) {
            if (newFragment != null) {
                newFragment.dismiss();
            }
        }

    }

    /* ************************************* Intent Callbacks ************************************* */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.SOP( "gender ==" );
        // Request code 1 is the one selectGender uses. The choice is written to preferences at
        // once and also shown in the gender text view.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Utils.SOP( "gender recive ==" + data.getStringExtra("gender") );
                    getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit().putString("gender", data.getStringExtra("gender")).commit();
                    gender.setText(data.getStringExtra("gender"));
                    // saveData stores the gender from the radio buttons, so they follow the choice.
                    if (data.getStringExtra("gender").equals("Female")) {
                        radio_female.setChecked(true);
                    } else if (data.getStringExtra("gender").equals("Male")) {
                        radio_male.setChecked(true);
                    }
                }
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    public final void selectGender() {
        // The result comes back to onActivityResult under request code 1, which must match the
        // value checked there.
        Intent intent = new Intent(getActivity(), GenderChooseActivity.class);
        startActivityForResult(intent, 1);
    }

    public void selectDate(View v) {
        // Keeps the picker in newFragment so onFocusChange can dismiss it, and hands it the target
        // TextView through its dateText field.
        newFragment = new SelectDateFragment();
        ((SelectDateFragment)newFragment).dateText = (TextView)v;

        newFragment.show(getActivity().getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Returns true at the first view value that differs from preferences, checked in the order
     * below. It returns false when nothing differs or when preferences cannot be opened.
     */
    public boolean checkIsItMadeChanges(){


        SharedPreferences preferences;

        try {
            preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

        }catch (Exception e){

            if(getActivity() != null){
                DialogUtils.showSystemDialog(getActivity());


            }


            return false;
        }

        if(preferences == null) return false;

        // Names, country and date of birth are trimmed before comparing; email, the checkbox and
        // the payment flags are compared as they are.
        String ccfnameText =  fName.getText().toString();
        String ccmNameText =  mName.getText().toString();
        String cclNameText =  lName.getText().toString();
        String ccemailText =  email.getText().toString();


        boolean ccchecked =  mCheckbox.isChecked();
        String ccgenderText =  radio_male.isChecked() ? "Male" : "Female";

        String cccountryText = country.getText().toString();
        String ccdobText =  dob.getText().toString();



        boolean ccck_mCashBtn= mCashBtn.isChecked();

        boolean ccck_mCardBtn= mCardBtn.isChecked();

        String ccccNumberText =  ccNumber.getText().toString();
        int ccccTypeText =  ccType.getSelectedItemPosition();
        String ccccExpText =  ccExp.getText().toString();

        if (!ccfnameText.trim().equals(preferences.getString("first_name", ""))) {
            GLog.GlogText("ccfnameText","ccfnameText");

            return true;
        }

        if (!ccmNameText.trim().equals(preferences.getString("middle_name", ""))) {
            GLog.GlogText("ccmNameText","ccmNameText");

            return true;
        }
        if (!cclNameText.trim().equals(preferences.getString("last_name", ""))) {
            GLog.GlogText("cclNameText","cclNameText");

            return true;
        }
        if (!ccemailText.equals(preferences.getString("email", ""))) {
            GLog.GlogText("ccemailText","ccemailText");

            return true;
        }
        // The defaults match those used in initViews (pdpa true, gender Male), so a missing key
        // counts as unchanged while the view still shows its default.
        if (ccchecked !=  preferences.getBoolean("pdpa", true)){
            GLog.GlogText("ccchecked","ccchecked");

            return true;
        }

        if (!ccgenderText.equals(preferences.getString("gender", "Male"))) {
            GLog.GlogText("ccgenderText","ccgenderText");
            return true;
        }

        if (!cccountryText.trim().equals(preferences.getString("country", ""))) {
            GLog.GlogText("cccountryText","cccountryText");
            return true;
        }
        if (!ccdobText.trim().equals(preferences.getString("dob", ""))) {
            GLog.GlogText("ccdobText","ccdobText");
            return true;
        }

        if (ccck_mCashBtn != preferences.getBoolean("Cash Payment", false)) {
            GLog.GlogText("ccck_mCashBtn","ccck_mCashBtn"+ccck_mCashBtn);
            GLog.GlogText("ccck_mCardBtn","ccck_mCardBtn"+ccck_mCardBtn);

            GLog.GlogText("ccck_mCashBtn","ccck_mCashBtn2"+preferences.getBoolean("Cash Payment", false));

            return true;
        }

        if (ccck_mCardBtn != preferences.getBoolean("CDC Payment", false)) {
            GLog.GlogText("ccck_mCardBtn2","ccck_mCardBtn2"+ccck_mCardBtn);

            GLog.GlogText("ccck_mCardBtn2","ccck_mCardBtn2"+preferences.getBoolean("CDC Payment", false));

            return true;
        }

        // Masked card text stands for the stored value and is never counted as a change.
        if (!ccccNumberText.startsWith("X")) {
            if (!ccccNumberText.trim().equals(preferences.getString("cc_number", ""))) {
                GLog.GlogText("ccccNumberText","ccccNumberText");
                return true;
            }
        }

        // A missing cc_type reads as position 0, so an untouched spinner at 0 matches.
        if (ccccTypeText != preferences.getInt("cc_type", 0)) {

            GLog.GlogText("ccccTypeText","ccccTypeText");
            return true;
        }
        if (!ccccExpText.startsWith("X")) {
            if (!ccccExpText.trim().equals(preferences.getString("cc_expiry", ""))) {
                GLog.GlogText("ccccExpText","ccccExpText");
                return true;
            }
        }

        GLog.GlogText("cccc","cccc");

        return false;
    }

    /**
     * Clearing the expiry also runs its watcher, which resets lastInput to "" so the next typed
     * digits start a fresh month and year.
     */
    public void clearCC() {
        ccNumber.setText("");
        ccExp.setText("");
    }
}
