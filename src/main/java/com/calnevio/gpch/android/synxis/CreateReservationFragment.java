/*
 * Collects guest, card and request details for a stay already chosen in a shared selection object,
 * submits them as a reservation, then reads back the itinerary and hands it to a display screen.
 * onCreateView loads strings and preferences; initView binds and prefills widgets, initData fills
 * the stay summary from BookingSingleton, and initListen wires the buttons. A valid Done press
 * copies the form into saveSelectInfo through getInformation and starts createReservationTask,
 * which posts SOAP XML and converts the reply to JSON. A reply id of type 34 starts
 * ReadReservationItineraryTask. Both tasks share loadingDialog: the first shows it, and the second
 * or an error path hides it.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andreabaccega.widget.FormEditText;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError.JsonRootBeanReservationError;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.HotelReservation;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.HotelReservationID;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.JsonRootReservationBean;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.Warnings;
import com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError.JsonRootBeanReadError;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Utils.CalculatorAddOn;
import com.calnevio.gpch.android.synxis.Utils.CallBackUtils;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.HtmlStringUtils;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.NetworkUtil;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.calnevio.gpch.android.synxis.Utils.StringUtils;
import com.calnevio.gpch.android.synxis.Utils.XmlUtils;
import com.calnevio.gpch.android.synxis.Utils.appendString;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself as the gender RadioGroup's listener in initView, so onCheckedChanged receives
 * every change of the checked button, including the ones initView causes while it prefills from
 * preferences.
 */
public class CreateReservationFragment extends Fragment implements OnCheckedChangeListener {
	
	/**
	 * Root inflated in onCreateView; every findViewById in this class goes through it or through
	 * the include1 child found on it.
	 */
	public View mainView;
	/**
	 * Localized texts read once in onCreateView. Later code joins them with counts and response
	 * text to build the stay summary and the dialog messages.
	 */
	public String closeText,zeroChildText,zeroChildAdultsText,toText,adultsText,adultText,childText,childrenText,warningText;
	public String PaymentCardFieldEmptyText,PaymentCardExEmptyText,PaymentCardExYearEmptyText,CPrivacyPoliciesText;
	public String processIsUnacceptableText,contactHotelSTText,errorText;
    /**
     * Opened in onCreateView before initView runs, because initView and the expiry prefill read
     * the saved name, email, gender, country, phone and card values from it.
     */
    public SharedPreferences preferences = null;
	public FormEditText edtUserid, edtFirstname, edtLastname, edtEmail, CompanyMandatoryfield, Country, address,
			DaytimePhone, CardholderName, CardNumber, CardSeriesCode;
	public Button btnDone;
	public TextView edt_birthdate;
	public Spinner spPaymentType, spExpirationMonth, spExpirationYear, spArrivingFrom, spDepartingTo;
	public Spinner spRoomRequests1, spRoomRequests2, spRoomRequests3, spRoomRequests4;
	public CheckBox ckOne, ckTwo;
	public ImageView img_additionaldetail, img_roomrequest,img_ArrivalDeparture;
	public View layout_all, layout_roomrequest, layout_roomrequestAll,layout_ArrivalDeparture,layout_arrivaldepartureAll;
	public View layout_additionaldetail;
	public FormEditText ed_comments, ed_ArrivalTime, ed_DepartingTime;
	public TextView tvDatetext, tvGueststext, tvTotalRatetext;
	public DatePickerDialog pickerDialog = null;
	/**
	 * Set to today's date at the end of onCreateView, with mMonth zero-based as Calendar.MONTH
	 * returns it, and overwritten by the birthdate picker. The expiry checks in spinnerListener
	 * read the same fields, so they compare against whichever date was stored here last.
	 */
	public int mYear, mMonth, mDay;
	/**
	 * Toggle flags for the three collapsible sections. All start false, and each tap on a section
	 * header flips one of them.
	 */
	public boolean isPress;
	public boolean isPress2;
	public boolean isPress3;
	/**
	 * Receives the birthdate picked in the dialog: it stores it in the shared date fields, writes
	 * the formatted text, and dismisses the reused pickerDialog.
	 */
	public DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			setBirthdate();
			pickerDialog.dismiss();
		}
	};
	public RadioButton femaleGroupID, maleGroupID;
	public RadioGroup radioGroupID;	
	/**
	 * Starts as "Female" and is replaced by onCheckedChanged. initData copies the value current at
	 * that moment into saveSelectInfo, so the preference-driven radio selection made earlier in
	 * initView is the one that gets stored.
	 */
	public String SexText = "Female";
	public SaveSelectInfo saveSelectInfo;
	/**
	 * A new instance is created for each submission in checkValidatorEdittext, because an
	 * AsyncTask can be executed only once.
	 */
	public createReservationTask createReservationTask = null;
	/**
	 * Filled from the short text of the create reply's warning, if there is one, and passed in the
	 * display fragment's arguments under the key "CreateReservationWarnings".
	 */
	public String CreateReservationWarnings = "";
	/**
	 * Created and shown by createReservationTask.onPreExecute. It is hidden on the failure paths
	 * of either task, or at the end of ReadReservationItineraryTask.onPostExecute.
	 */
	public LoadingDialog loadingDialog = null;
	/**
	 * Reset to zero at the start of createReservationTask.onPostExecute and only logged after
	 * that.
	 */
	public int numOfRooms = 0;
	
	/**
	 * This initial instance is replaced by a fresh one before each execute in
	 * createReservationTask.onPostExecute.
	 */
	public ReadReservationItineraryTask readReservationItineraryTask = new ReadReservationItineraryTask();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment framework attaches the returned view to the
		// container itself.
		mainView = inflater.inflate(R.layout.createreservation, null);
		closeText = getResources().getString(R.string.closeText);
		zeroChildText = getResources().getString(R.string.zeroChildText);
		zeroChildAdultsText = getResources().getString(R.string.zeroChildAdultsText);
		toText = getResources().getString(R.string.toText);
		adultsText = getResources().getString(R.string.adultsText);
		adultText = getResources().getString(R.string.adultText);
		childText = getResources().getString(R.string.childText);
		childrenText = getResources().getString(R.string.childrenText);
		warningText = getResources().getString(R.string.warningText);
		PaymentCardFieldEmptyText = getResources().getString(R.string.PaymentCardFieldEmptyText);
		PaymentCardExEmptyText = getResources().getString(R.string.PaymentCardExEmptyText);
		PaymentCardExYearEmptyText = getResources().getString(R.string.PaymentCardExYearEmptyText);
		CPrivacyPoliciesText = getResources().getString(R.string.CPrivacyPoliciesText);
		processIsUnacceptableText = getResources().getString(R.string.processIsUnacceptableText);
		contactHotelSTText = getResources().getString(R.string.contactHotelSTText);
		errorText = getResources().getString(R.string.errorText);
		// Must come before initView, which reads the saved profile and card values from these
		// preferences.
		preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		// The order matters: initView binds the widgets that initData writes the summary into and
		// that initListen attaches listeners to.
		initView();
		initData();
		initListen();
		TextView tv_ksj = (TextView) mainView.findViewById(R.id.tv_PrivacyDetail);
		TextView tv_ksj1 = (TextView) mainView.findViewById(R.id.tv_Policies);
		ImageView bt_modify = (ImageView) mainView.findViewById(R.id.bt_modify);
		// Reopens the add-on dialog over the same saveSelectInfo, so any changes made there act on
		// the selection this form submits.
		bt_modify.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AddOnsYourStayDialog addOnsYourStayDialog = new AddOnsYourStayDialog(getActivity(),saveSelectInfo);
				addOnsYourStayDialog.Show(true);
			}
			
		});
		// Lets links in the privacy text respond to taps.
		tv_ksj.setMovementMethod(LinkMovementMethod.getInstance());
		tv_ksj1.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				policiesDialog();
			}
		});

		// The expiry spinners are bound here, after initView. They use the same spinnerListener
		// class, whose expiry branches clear a month that lies in the past.
		spExpirationMonth = (Spinner) mainView.findViewById(R.id.spExpirationMonth);
		ArrayAdapter<CharSequence> adapterMonth = ArrayAdapter.createFromResource(getActivity(),
				R.array.ExpirationMonthList, android.R.layout.simple_spinner_item);
		adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spExpirationMonth.setAdapter(adapterMonth);
		spExpirationMonth.setOnItemSelectedListener(new spinnerListener());
		spExpirationYear = (Spinner) mainView.findViewById(R.id.spExpirationYear);
		ArrayAdapter<CharSequence> adapterYear = ArrayAdapter.createFromResource(getActivity(),
				R.array.ExpirationYearList, android.R.layout.simple_spinner_item);
		adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spExpirationYear.setAdapter(adapterYear);
		spExpirationYear.setOnItemSelectedListener(new spinnerListener());
		String ccExpText = preferences.getString("cc_expiry", "");
		GLog.GlogText("ccExpText", "ccExpText" + ccExpText);
		// An empty preference leaves both spinners at position 0.
		if (!ccExpText.equals("")) {
			// stored expiry is "MM/YY"
			String[] arrayOfCCExp = ccExpText.split("/");
			// Example: "07/27" splits into month "07" and year "2027". Each loop keeps the last
			// index whose item equals the text, and falls back to position 0 when no item matches.
			if (arrayOfCCExp.length > 0) {
				String ExpirationMonthText = arrayOfCCExp[0];
				String ExpirationYearText = "20" + arrayOfCCExp[1];				
				String[] ExpirationMonth = getResources().getStringArray(R.array.ExpirationMonthList);
				int t = 0;
				for (int i = 0; i < ExpirationMonth.length; i++) {
					if (ExpirationMonthText.equals(ExpirationMonth[i])) {
						t = i;
					}
				}
				spExpirationMonth.setSelection(t);

				String[] ExpirationYearList = getResources().getStringArray(R.array.ExpirationYearList);
				int t1 = 0;
				for (int i = 0; i < ExpirationYearList.length; i++) {
					if (ExpirationYearText.equals(ExpirationYearList[i])) {
						t1 = i;
					}
				}
				spExpirationYear.setSelection(t1);
			}
		}
		// Today's date seeds the birthdate picker's first display and the current-month test in
		// spinnerListener.
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		return mainView;
	}	
	private void initListen() {
		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before any dialog appears. The exception is ignored, for
				// example when getCurrentFocus returns null because no view has focus.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					try {
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
					}
				}
				// Without a network it shows a message and stops, so validation and the request
				// never run.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					Utils.showMessageDialog(getActivity(),closeText+"",
							getResources().getString(R.string.NoInternet));
					return;
				}
				checkValidatorEdittext();
			}
		});

		edt_birthdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once with the date current at that time; later opens reuse
				// it.
				if (pickerDialog == null) {
					pickerDialog = new DatePickerDialog(getActivity(), mdateListener, mYear, mMonth, mDay);
				}
				pickerDialog.show();
			}
		});
	}
	/**
	 * Builds "yyyy-MM-dd " from the shared date fields, padding month and day to two digits.
	 * Example: year 1990, month index 2, day 5 gives "1990-03-05 ". getInformation trims the
	 * trailing space.
	 */
	private void setBirthdate() {
		int setMouth = mMonth + 1;
		String setSMouth = setMouth + "";
		if (setMouth < 10) {
			setSMouth = "0" + setSMouth;
		}
		String setSDay = mDay + "";
		if (mDay < 10) {
			setSDay = "0" + setSDay;
		}
		edt_birthdate
				.setText(new StringBuffer().append(mYear).append("-").append(setSMouth).append("-").append(setSDay).append(" "));
	}

	/**
	 * Reads every form field into saveSelectInfo, which the create request body is built from.
	 * Spinner items equal to "None Selected" are stored as empty strings.
	 */
	private void getInformation() {

		String UserID = edtUserid.getText().toString().trim();
		String FirstnameText = edtFirstname.getText().toString().trim();
		String LastnameText = edtLastname.getText().toString().trim();
		String EmailText = edtEmail.getText().toString().trim();
		String BirthdateText = edt_birthdate.getText().toString().trim();
		String CompanyMandatoryText = CompanyMandatoryfield.getText().toString().trim();
		String CountryText = Country.getText().toString().trim();
		String AddressText = address.getText().toString().trim();
		String DaytimePhoneText = DaytimePhone.getText().toString().trim();
		String ExpirationMonthText = spExpirationMonth.getSelectedItem().toString();
		if (ExpirationMonthText.equals("None Selected")) {
			ExpirationMonthText = "";
		}
		String ExpirationYearText = spExpirationYear.getSelectedItem().toString();
		if (ExpirationYearText.equals("None Selected")) {
			ExpirationYearText = "";
		}
		// Keeps the third and fourth characters of the year, so "2027" becomes "27".
		ExpirationYearText = ExpirationYearText.substring(2, 4);
		GLog.GlogText("ExpirationYearText", "ExpirationYearText" + ExpirationYearText);
		String CardholderNameText = CardholderName.getText().toString().trim();
		String CardNumberText = CardNumber.getText().toString().trim();
		String CardSeriesCodeText = CardSeriesCode.getText().toString().trim();

		// sb collects the free-form notes that are stored as the comments text. Each chosen room
		// request adds its own "Room Requests: " prefix.
		StringBuffer sb = new StringBuffer();
		String spRoomRequests1Text = spRoomRequests1.getSelectedItem().toString();
		if (spRoomRequests1Text.equals("None Selected")) {
			spRoomRequests1Text = "";
		} else {
			sb.append("Room Requests: ");
			sb.append(spRoomRequests1Text + ",");
		}
		String spRoomRequests2Text = spRoomRequests2.getSelectedItem().toString();
		if (spRoomRequests2Text.equals("None Selected")) {
			spRoomRequests2Text = "";
		} else {
			sb.append("Room Requests: ");
			sb.append(spRoomRequests2Text + ",");
		}
		String spRoomRequests3Text = spRoomRequests3.getSelectedItem().toString();
		if (spRoomRequests3Text.equals("None Selected")) {
			spRoomRequests3Text = "";
		} else {
			sb.append("Room Requests: ");
			sb.append(spRoomRequests3Text + ",");
		}
		String spRoomRequests4Text = spRoomRequests4.getSelectedItem().toString();
		if (spRoomRequests4Text.equals("None Selected")) {
			spRoomRequests4Text = "";
		} else {
			sb.append("Room Requests: ");
			// The fourth request ends with a period where the others end with a comma.
			sb.append(spRoomRequests4Text + ".");
		}

		String spArrivingFromText = spArrivingFrom.getSelectedItem().toString();
		if (spArrivingFromText.equals("None Selected")) {
			spArrivingFromText = "";
		} else {
			sb.append("Arriving From: ");
			sb.append(spArrivingFromText + ",");
		}
		// Arrival and departing times are always appended, even when empty. Example: request1 "X",
		// nothing else chosen, arrival "14:00", no departing time, comments "hi" gives "Room
		// Requests: X,Arriving time: 14:00,Departing time: .hi".
		String ArrivalTimeText = ed_ArrivalTime.getText().toString().trim();
		sb.append("Arriving time: " + ArrivalTimeText + ",");
		String spDepartingToText = spDepartingTo.getSelectedItem().toString();
		if (spDepartingToText.equals("None Selected")) {
			spDepartingToText = "";
		} else {
			sb.append("Departing to: ");
			sb.append(spDepartingToText + ",");
		}
		String DepartingTimeText = ed_DepartingTime.getText().toString().trim();
		sb.append("Departing time: " + DepartingTimeText + ".");
		String CommentsText = ed_comments.getText().toString().trim();
		sb.append(CommentsText);

		// The room-request and travel values are also stored one by one below, besides being
		// folded into the comments text.
		saveSelectInfo.setPassportIDText(UserID);
		saveSelectInfo.setFirstnameText(FirstnameText);
		saveSelectInfo.setLastnameText(LastnameText);
		saveSelectInfo.setEmailText(EmailText);
		saveSelectInfo.setBirthdateText(BirthdateText);
		saveSelectInfo.setCompanyMandatoryText(CompanyMandatoryText);
		saveSelectInfo.setCountryText(CountryText);
		saveSelectInfo.setAddressText(AddressText);
		saveSelectInfo.setDaytimePhoneText(DaytimePhoneText);
		saveSelectInfo.setExpirationMonthText(ExpirationMonthText);
		saveSelectInfo.setExpirationYearText(ExpirationYearText);
		saveSelectInfo.setCardholderNameText(CardholderNameText);
		saveSelectInfo.setCardNumberText(CardNumberText);
		saveSelectInfo.setCardSeriesCodeText(CardSeriesCodeText);
		saveSelectInfo.setSpRoomRequests1Text(spRoomRequests1Text);
		saveSelectInfo.setSpRoomRequests2Text(spRoomRequests2Text);
		saveSelectInfo.setSpRoomRequests3Text(spRoomRequests3Text);
		saveSelectInfo.setSpRoomRequests4Text(spRoomRequests4Text);
		saveSelectInfo.setCommentsText(sb.toString());
		saveSelectInfo.setSpArrivingFromText(spArrivingFromText);
		saveSelectInfo.setArrivalTimeText(ArrivalTimeText);
		saveSelectInfo.setSpDepartingToText(spDepartingToText);
		saveSelectInfo.setDepartingTimeText(DepartingTimeText);
	}

	/**
	 * Called by the gender RadioGroup. While initView prefills the radio buttons, saveSelectInfo
	 * can still be null, and the null checks skip the write; SexText still changes, and initData
	 * copies it afterwards.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.femaleGroupID:
			SexText = "Female";
			if(saveSelectInfo != null){
				saveSelectInfo.setSexText(SexText);
			}
			GLog.GlogText("maleGroupID", "maleGroupIDSexText" + SexText);
			GLog.GlogText("femaleGroupID", "femaleGroupIDSexText" + SexText);
			break;
		case R.id.maleGroupID:
			SexText = "Male";
			if(saveSelectInfo != null){
				saveSelectInfo.setSexText(SexText);
			}
			GLog.GlogText("maleGroupID", "maleGroupIDSexText" + SexText);
			break;
		default:
			break;
		}
	}
	/**
	 * Only first name, last name, email, cardholder name, card number and code are checked by
	 * their validators. Passport id, birthdate, company, country, address and phone are not
	 * checked here.
	 */
	private void checkValidatorEdittext() {
		FormEditText[] allFields = { edtFirstname, edtLastname, edtEmail, CardholderName, CardNumber, CardSeriesCode };
		boolean allValid = true;
		// testValidity runs before the && so every field is tested and shows its own error,
		// instead of stopping at the first failure.
		for (FormEditText field : allFields) {
			allValid = field.testValidity() && allValid;
		}
		// After the fields pass, the checks run in order: payment type, expiry month, expiry year,
		// then both agreement boxes. The first failure shows its warning and returns.
		if (allValid) {
			String spPaymentTypeText = spPaymentType.getSelectedItem().toString();
			String spExpirationMethodText = spExpirationMonth.getSelectedItem().toString();
			String spExpirationYearText = spExpirationYear.getSelectedItem().toString();
			// A placeholder is recognized by its exact English text or by containing the
			// alternate-language marker text.
			if (spPaymentTypeText.equals("Select*") || spPaymentTypeText.contains("选择")) {
                DialogUtils.showWarningDialog(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },getActivity(),warningText+"",
                        PaymentCardFieldEmptyText+""
                );
				return;
			} else if (spExpirationMethodText.equals("Select month*") || spExpirationMethodText.contains("选择月")) {
                DialogUtils.showWarningDialog(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },getActivity(),warningText+"",
                        PaymentCardExEmptyText+""
                );
				return;
			} else if (spExpirationYearText.equals("Select year*") || spExpirationYearText.contains("选择")) {
                DialogUtils.showWarningDialog(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },getActivity(),warningText+"",
                        PaymentCardExYearEmptyText+""
                );
				return;
			} else if (ckOne.isChecked() && ckTwo.isChecked()) {
				getInformation();
				createReservationTask = new createReservationTask();
				createReservationTask.execute("");
				return;
			} else {
				DialogUtils.showWarningDialog(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },getActivity(),warningText+"",
                        CPrivacyPoliciesText+""
                );
				return;
			}

		}
	}	

	/**
	 * Fills the stay summary from the selection held by BookingSingleton. With no selection it
	 * returns early, leaving the summary empty and saveSelectInfo null.
	 */
	private void initData() {
		saveSelectInfo = BookingSingleton.getInstance().getSelectInfo();
		if(saveSelectInfo == null){
			return;
		}
		saveSelectInfo.setSexText(SexText);
		// Passes 1 to the callback registered under this fragment's name when a service list
		// exists, and 2 when it does not.
		if(saveSelectInfo.getServiceList() != null){
			CallBackUtils.doCallBackMethod("CreateReservationFragment", 1);	
		}else{
			CallBackUtils.doCallBackMethod("CreateReservationFragment", 2);		
		}
		
		// Both dates go through StringUtils.updateDateStr and are joined with the localized "to"
		// text.
		tvDatetext.setText(StringUtils.updateDateStr(saveSelectInfo.getStartDate()) + toText
				+ StringUtils.updateDateStr(saveSelectInfo.getEndDate()));
		
		
		// Chooses singular or plural wording from the counts. Example: 2 adults and 1 child gives
		// "2" + adultsText + "1" + childText; 1 adult and no child gives "1" + zeroChildText.
		if (saveSelectInfo.getGuestsOfChildrens() == 0) {
			if (saveSelectInfo.getGuestsOfAdults() > 1) {
				tvGueststext.setText(saveSelectInfo.getGuestsOfAdults()+zeroChildAdultsText);
			} else {
				tvGueststext.setText(saveSelectInfo.getGuestsOfAdults()+zeroChildText);
			}
		} else {
			boolean status = false;
			if (saveSelectInfo.getGuestsOfAdults() > 1) {
				status = true;
			} else {
				status = false;
			}
			if (saveSelectInfo.getGuestsOfChildrens() > 1) {
				if (status) {
					tvGueststext.setText(
							saveSelectInfo.getGuestsOfAdults()+ adultsText + saveSelectInfo.getGuestsOfChildrens() + childrenText);
				} else {
					tvGueststext.setText(
							saveSelectInfo.getGuestsOfAdults()+ adultText + saveSelectInfo.getGuestsOfChildrens() + childrenText);
				}
			} else {
				if (status) {
					tvGueststext.setText(saveSelectInfo.getGuestsOfAdults()+adultsText + saveSelectInfo.getGuestsOfChildrens() + childText);
				} else {
					tvGueststext.setText(saveSelectInfo.getGuestsOfAdults()+adultText + saveSelectInfo.getGuestsOfChildrens() + childText);
				}
			}
		}

		// The add-on total stays 0 when no add-ons are saved.
		List<Service> SaveAddOnServiceList = saveSelectInfo.getSaveAddOnServiceList();
		double CCaddOnTotal = 0;
		if (SaveAddOnServiceList != null) {
			CalculatorAddOn CA = new CalculatorAddOn();
			CCaddOnTotal = CA.CalculatorAddOnTotal(SaveAddOnServiceList);
			
		}
		GLog.GlogText("CCaddOnTotal", CCaddOnTotal+"");
		// The total is the rate's amount before tax plus the add-on total; for example 200 + 35.5
		// = 235.5, which is then formatted by doubleUtils.TwoDecimalFormat with the currency
		// suffix.
		double totalRate = saveSelectInfo.getRate().getTotal().getAmountBeforeTax()+CCaddOnTotal;
		tvTotalRatetext.setText(doubleUtils.TwoDecimalFormat(totalRate) + " SGD");

	}
	/**
	 * One listener class serves every spinner and branches on the parent's id. The room-request
	 * and arriving/departing spinners match no branch, so their selections are read only later, in
	 * getInformation.
	 */
	public class spinnerListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			String selectionString = parent.getItemAtPosition(pos).toString();
			if (parent.getId() == R.id.spPaymentType) {
				GLog.GlogText("spPaymentType", "spPaymentType" + spPaymentType);
				// Maps the shown card name to a two-letter code in saveSelectInfo. A name outside
				// this list leaves the previously stored code unchanged.
				if ("American Express".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("AX");
				} else if ("Diners Club".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("DN");
				} else if ("JCB International".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("JC");
				} else if ("MasterCard".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("MC");
				} else if ("UnionPay credit card".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("UP");
				} else if ("Visa".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("VI");
				} else if ("None Selected".equals(selectionString)) {
					saveSelectInfo.setPaymentTypeText("");
				}
				// Moves focus to the cardholder name once a card type has been chosen.
				CardholderName.setFocusable(true);
				CardholderName.setFocusableInTouchMode(true);
				CardholderName.requestFocus();
			}else if(parent.getId() == R.id.spExpirationMonth){
				String expirationYear = spExpirationYear.getSelectedItem().toString();
				String expirationMonth = spExpirationMonth.getSelectedItem().toString();
				if(!expirationYear.equals("Select year*") && !expirationYear.contains("选择")){
					if(Integer.valueOf(expirationYear) ==  mYear){
						if(!expirationMonth.equals("Select month*") && !expirationMonth.contains("选择月份")){
							if(Integer.valueOf(expirationMonth) < mMonth + 1){
								spExpirationMonth.setSelection(0);
							}
						}
					}
				}
				
			}else if(parent.getId() == R.id.spExpirationYear){
				String expirationYear = spExpirationYear.getSelectedItem().toString();
				String expirationMonth = spExpirationMonth.getSelectedItem().toString();
				if(!expirationYear.equals("Select year*") && !expirationYear.contains("选择")){
					if(Integer.valueOf(expirationYear) ==  mYear){
						if(!expirationMonth.equals("Select month*") && !expirationMonth.contains("选择月份")){
							if(Integer.valueOf(expirationMonth) < mMonth + 1){
								spExpirationYear.setSelection(0);
							}
						}
					}
				}
				
			}
		}

		/**
		 * Only logs; no value changes when nothing is selected.
		 */
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelect");
		}
	}
	
	/**
	 * Binds the widgets and prefills them from preferences. Most of the labels looked up here are
	 * local and are not used again.
	 */
	private void initView() {
		spPaymentType = (Spinner) mainView.findViewById(R.id.spPaymentType);
		ArrayAdapter<CharSequence> adapterType = ArrayAdapter.createFromResource(getActivity(), R.array.paymentTypeList,
				android.R.layout.simple_spinner_item);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPaymentType.setAdapter(adapterType);
		// Binding this listener now means the card-type selection made further down from the
		// stored card number also reaches it.
		spPaymentType.setOnItemSelectedListener(new spinnerListener());
		
		View include1 = mainView.findViewById(R.id.include1);
		TextView tvTitle = (TextView) mainView.findViewById(R.id.tv_title);
		TextView tvGuests = (TextView) mainView.findViewById(R.id.tv_guests);
		TextView tvDate = (TextView) mainView.findViewById(R.id.tv_date);
		TextView tvTotalRate = (TextView) mainView.findViewById(R.id.tv_totalRate);

		TextView PersonalInformation = (TextView) mainView.findViewById(R.id.PersonalInformation);
		TextView Address = (TextView) mainView.findViewById(R.id.Address);
		TextView PAYMENT = (TextView) mainView.findViewById(R.id.PAYMENT);
		TextView EXP = (TextView) mainView.findViewById(R.id.EXP);
		TextView additionaldetails = (TextView) mainView.findViewById(R.id.additionaldetails);
		TextView RoomRequests = (TextView) include1.findViewById(R.id.roomrequests);
		TextView Comments = (TextView) include1.findViewById(R.id.comments);
		TextView ArrivalandDepartureDetails = (TextView) include1.findViewById(R.id.ArrivalandDepartureDetails);
		TextView ArrivalandDepartureDetailsText= (TextView) include1.findViewById(R.id.ArrivalandDepartureDetailsText);
		TextView Arriving = (TextView) include1.findViewById(R.id.Arriving);
		TextView From = (TextView) include1.findViewById(R.id.From);
		TextView ArrivalTime = (TextView) include1.findViewById(R.id.ArrivalTime);
		TextView Departing = (TextView) include1.findViewById(R.id.Departing);
		TextView DepartingTo = (TextView) include1.findViewById(R.id.DepartingTo);
		TextView Departing2 = (TextView) include1.findViewById(R.id.Departing2);
		TextView Departing2Time = (TextView) include1.findViewById(R.id.Departing2Time);
		TextView PrivacyPolicies = (TextView) mainView.findViewById(R.id.PrivacyPolicies);

		tvDatetext = (TextView) mainView.findViewById(R.id.tv_datetext);
		tvGueststext = (TextView) mainView.findViewById(R.id.tv_gueststext);
		tvTotalRatetext = (TextView) mainView.findViewById(R.id.tv_totalRatetext);

		edtUserid = (FormEditText) mainView.findViewById(R.id.edt_userid);
		edtFirstname = (FormEditText) mainView.findViewById(R.id.edt_firstname);
		edtLastname = (FormEditText) mainView.findViewById(R.id.edt_lastname);
		edtEmail = (FormEditText) mainView.findViewById(R.id.edt_email);
		// Name and email are written only when the stored value is non-empty, so text already in
		// the layout is not cleared.
		if (!preferences.getString("first_name", "").equals("")) {
			edtFirstname.setText(preferences.getString("first_name", ""));
		}
		if (!preferences.getString("last_name", "").equals("")) {
			edtLastname.setText(preferences.getString("last_name", ""));
		}
		if (!preferences.getString("email", "").equals("")) {
			edtEmail.setText(preferences.getString("email", ""));
		}
		edt_birthdate = (TextView) mainView.findViewById(R.id.edt_birthdate);
		femaleGroupID = (RadioButton) mainView.findViewById(R.id.femaleGroupID);
		maleGroupID = (RadioButton) mainView.findViewById(R.id.maleGroupID);
		radioGroupID = (RadioGroup) mainView.findViewById(R.id.radioGroupID);
		radioGroupID.setOnCheckedChangeListener(this);
		// A missing gender defaults to "Male", and any value other than "Female" checks the male
		// button. Changing the checked state fires onCheckedChanged, which updates SexText.
		String sex = preferences.getString("gender", "Male");
		if(!sex.equals("Female")){
			maleGroupID.setChecked(true);
			femaleGroupID.setChecked(false);
		}else{
			maleGroupID.setChecked(false);
			femaleGroupID.setChecked(true);
		}	
		
		CompanyMandatoryfield = (FormEditText) mainView.findViewById(R.id.CompanyMandatoryfield);
		Country = (FormEditText) mainView.findViewById(R.id.Country);
		// Country and phone are set even when the stored value is empty.
		Country.setText(preferences.getString("country", ""));
		address = (FormEditText) mainView.findViewById(R.id.address);
		DaytimePhone = (FormEditText) mainView.findViewById(R.id.DaytimePhone);
		DaytimePhone.setText(preferences.getString("phone", ""));
		CardholderName = (FormEditText) mainView.findViewById(R.id.CardholderName);
		CardNumber = (FormEditText) mainView.findViewById(R.id.CardNumber);
		CardSeriesCode = (FormEditText) mainView.findViewById(R.id.CardSeriesCode);

		// With both names missing the joined string is " " and is skipped. With only a first name
		// set, the result keeps a trailing space, for example "Ann ".
		String firstNmaelastName = preferences.getString("first_name", "") + " " + preferences.getString("last_name", "");
		if (!firstNmaelastName.equals(" ")) {
			CardholderName.setText(firstNmaelastName + "");
		}
		if (!preferences.getString("cc_number", "").equals("")) {
			CardNumber.setText(preferences.getString("cc_number", "") + "");
		}

		// preselect the card type from the prefix of the stored card number
		String ccNumber = preferences.getString("cc_number", "");
		if(!ccNumber.equals("")){
			String ccTypeText = ccNumber.substring(0,1);
			switch (ccTypeText) {
			case "3":
				String twoText = ccNumber.substring(0,2);
				if(twoText.equals("34") || twoText.equals("37")){
					spPaymentType.setSelection(1);
				}else if(twoText.equals("36")){
					spPaymentType.setSelection(2);
				}else if(twoText.equals("35")){
					spPaymentType.setSelection(3);
				}
				break;
			case "4":
				spPaymentType.setSelection(6);
				break;
			case "5":
				spPaymentType.setSelection(4);
				break;
			case "6":
				spPaymentType.setSelection(5);
				break;
			default:
				spPaymentType.setSelection(0);
				break;
			}
		}

		ckOne = (CheckBox) mainView.findViewById(R.id.ck_one);
		ckTwo = (CheckBox) mainView.findViewById(R.id.ck_two);
		btnDone = (Button) mainView.findViewById(R.id.btn_done);
		ed_comments = (FormEditText) include1.findViewById(R.id.ed_comments);
		ed_ArrivalTime = (FormEditText) include1.findViewById(R.id.ed_ArrivalTime);
		ed_DepartingTime = (FormEditText) include1.findViewById(R.id.ed_DepartingTime);		
		TextView tv_sslCertificate = (TextView) mainView.findViewById(R.id.tv_sslCertificate);
		String content = getResources().getString(R.string.SSL_CERTIFICATESText);
		// The localized text is wrapped in an anchor so LinkMovementMethod makes it tappable. The
		// image button below opens the same address with ACTION_VIEW.
		tv_sslCertificate.setText(Html.fromHtml("<a href=\"https://www.websecurity.symantec.com/ssl-certificate\">" + content + "</a>"));
		tv_sslCertificate.setMovementMethod(LinkMovementMethod.getInstance());
		ImageButton img_sslCertificate = (ImageButton) mainView.findViewById(R.id.img_sslCertificate);
		img_sslCertificate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://www.websecurity.symantec.com/ssl-certificate");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		layout_additionaldetail = include1.findViewById(R.id.layout_additionaldetail);
		layout_all = include1.findViewById(R.id.layout_all);
		img_additionaldetail = (ImageView) include1.findViewById(R.id.img_additionaldetail);
		layout_roomrequest = include1.findViewById(R.id.layout_roomrequest);
		img_roomrequest = (ImageView) include1.findViewById(R.id.img_roomrequest);
		layout_roomrequestAll = include1.findViewById(R.id.layout_roomrequestAll);
		
		layout_ArrivalDeparture = include1.findViewById(R.id.layout_ArrivalDeparture);
		img_ArrivalDeparture = (ImageView) include1.findViewById(R.id.img_ArrivalDeparture);
		layout_arrivaldepartureAll = include1.findViewById(R.id.layout_arrivaldepartureAll);

		spRoomRequests1 = (Spinner) include1.findViewById(R.id.spRoomRequests1);
		spRoomRequests2 = (Spinner) include1.findViewById(R.id.spRoomRequests2);
		spRoomRequests3 = (Spinner) include1.findViewById(R.id.spRoomRequests3);
		spRoomRequests4 = (Spinner) include1.findViewById(R.id.spRoomRequests4);
		spArrivingFrom = (Spinner) include1.findViewById(R.id.spArrivingFrom);
		spDepartingTo = (Spinner) include1.findViewById(R.id.spDepartingTo);

		// Each of the four request spinners gets its own adapter over the same RoomRequestList
		// array.
		ArrayAdapter<CharSequence> adapterRoomRequestList1 = ArrayAdapter.createFromResource(getActivity(),
				R.array.RoomRequestList, android.R.layout.simple_spinner_item);
		adapterRoomRequestList1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRoomRequests1.setAdapter(adapterRoomRequestList1);
		spRoomRequests1.setOnItemSelectedListener(new spinnerListener());
		ArrayAdapter<CharSequence> adapterRoomRequestList2 = ArrayAdapter.createFromResource(getActivity(),
				R.array.RoomRequestList, android.R.layout.simple_spinner_item);
		adapterRoomRequestList2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRoomRequests2.setAdapter(adapterRoomRequestList2);
		spRoomRequests2.setOnItemSelectedListener(new spinnerListener());
		ArrayAdapter<CharSequence> adapterRoomRequestList3 = ArrayAdapter.createFromResource(getActivity(),
				R.array.RoomRequestList, android.R.layout.simple_spinner_item);
		adapterRoomRequestList3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRoomRequests3.setAdapter(adapterRoomRequestList3);
		spRoomRequests3.setOnItemSelectedListener(new spinnerListener());
		ArrayAdapter<CharSequence> adapterRoomRequestList4 = ArrayAdapter.createFromResource(getActivity(),
				R.array.RoomRequestList, android.R.layout.simple_spinner_item);
		adapterRoomRequestList4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRoomRequests4.setAdapter(adapterRoomRequestList4);
		spRoomRequests4.setOnItemSelectedListener(new spinnerListener());

		ArrayAdapter<CharSequence> adapterArrivingFrom = ArrayAdapter.createFromResource(getActivity(),
				R.array.ArrivingFromList, android.R.layout.simple_spinner_item);
		adapterArrivingFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spArrivingFrom.setAdapter(adapterArrivingFrom);
		spArrivingFrom.setOnItemSelectedListener(new spinnerListener());
		// Departing-to uses the same ArrivingFromList array as arriving-from.
		ArrayAdapter<CharSequence> adapterDepartingTo = ArrayAdapter.createFromResource(getActivity(),
				R.array.ArrivingFromList, android.R.layout.simple_spinner_item);
		adapterDepartingTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDepartingTo.setAdapter(adapterDepartingTo);
		spDepartingTo.setOnItemSelectedListener(new spinnerListener());

		// With isPress3 false, the first tap hides the arrival/departure section and shows the up
		// icon; the next tap shows it again.
		layout_ArrivalDeparture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!isPress3) {
					isPress3 = true;
					img_ArrivalDeparture.setBackgroundResource(R.mipmap.up);
					layout_arrivaldepartureAll.setVisibility(View.GONE);
				} else {
					isPress3 = false;
					img_ArrivalDeparture.setBackgroundResource(R.mipmap.down);
					layout_arrivaldepartureAll.setVisibility(View.VISIBLE);
				}
			}
		});

		// Same toggle for the room-request section: the first tap hides it.
		layout_roomrequest.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!isPress2) {
					isPress2 = true;
					img_roomrequest.setBackgroundResource(R.mipmap.up);
					layout_roomrequestAll.setVisibility(View.GONE);
				} else {
					isPress2 = false;
					img_roomrequest.setBackgroundResource(R.mipmap.down);
					layout_roomrequestAll.setVisibility(View.VISIBLE);
				}
			}
		});
		// This toggle runs the other way: the first tap shows the extra details with the down
		// icon, and the second hides them.
		layout_additionaldetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!isPress) {
					isPress = true;
					img_additionaldetail.setBackgroundResource(R.mipmap.down);
					layout_all.setVisibility(View.VISIBLE);
				} else {
					isPress = false;
					img_additionaldetail.setBackgroundResource(R.mipmap.up);
					layout_all.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Shows the room policies text from saveSelectInfo, first formatted into bullet points by
	 * HtmlStringUtils.
	 */
	public void policiesDialog(){
		DialogUtils.showSimpleDialog(getActivity(),getActivity().getResources().getString(R.string.PoliciesTitle),
	    		HtmlStringUtils.subStringToIndexWithBulletPointFormat(saveSelectInfo.getRoomsPoliciesText()));
	}
	
	/**
	 * Writes the given text to a file at the root of external storage, replacing any earlier
	 * content, and only while that storage is mounted. Missing parent folders and the file are
	 * created first; any failure is only printed.
	 */
	public static void saveFile(String data) {
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String path="";
		FileOutputStream outStream = null;
		if(flag){
			path = Environment.getExternalStorageDirectory().getPath()+"/hello25.txt";
		}else{
			path = Environment.getDownloadCacheDirectory().getPath() + File.separator+"hello27.txt";
		}		
		try {
			File file = new File(path);
			if (!file.exists()) {
			   File dir = new File(file.getParent());
			   dir.mkdirs();
			   file.createNewFile();
			}
			outStream = new FileOutputStream(file);
			outStream.write(data.getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** The warning that a booking request could not be processed. */
	public void showRequestFailed() {
		// The button listener is empty, so dismissing the warning has no other effect.
		DialogUtils.showWarningDialog(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		},getActivity(),warningText+"",processIsUnacceptableText+"");
	}

	/**
	 * Sends the create-reservation request on a background thread and, on the UI thread, either
	 * starts the itinerary read or shows an error.
	 */
	public class createReservationTask extends AsyncTask<String, Integer, String> {


		@Override
		public void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loading dialog is visible for
			// the whole request.
			GLog.GlogText(EventBus.TAG, "onPreExecute() called");
			

			loadingDialog = new LoadingDialog(getActivity());				
			loadingDialog.showLoading();
			
		}

		@Override
		public String doInBackground(String... params) {
			GLog.GlogText(EventBus.TAG, "doInBackground(Params... params) called");
			String jsonResult = "";
			try {
				appendString appends = new appendString();
				String readLanguage = PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext());
				
				GLog.GlogText(EventBus.TAG, "successful11！");
				// The request body is built by appendString from the filled saveSelectInfo and the
				// language chosen in preferences; appends.path supplies the endpoint.
				String bodystr = appends.getCreateReservationXml(saveSelectInfo,readLanguage);
				byte[] data = bodystr.getBytes("utf-8");
				GLog.GlogText(EventBus.TAG, "successful22！");

				String path = appends.path;

				URL url;
				HttpURLConnection conn;
				String namestr = "http://synxis.com/OTA2004AService/CreateReservations";
				url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				// The length is taken from the UTF-8 bytes, not from the character count, so
				// non-ASCII names are counted correctly.
				conn.setRequestProperty("Content-Length", String.valueOf(data.length));
				conn.setRequestProperty("SOAPAction", namestr);

				conn.getOutputStream().write(data);
				// Only status 200 is parsed. Any other code posts the failure dialog to the UI
				// thread and cancels the task, so onCancelled runs instead of onPostExecute and
				// the empty result is ignored.
				if (conn.getResponseCode() == 200) {
					GLog.GlogText(EventBus.TAG, "successful！");
					InputStream soapInputStream = conn.getInputStream();
					String soapInputStr = XmlUtils.inputStream2String(soapInputStream);

					// Removes the colons from the SOAP prefixes so the XML-to-JSON conversion
					// produces keys such as soapEnvelope and soapBody, which match the getters of
					// the reservation beans.
					soapInputStr = soapInputStr.replaceAll("soap:Envelope", "soapEnvelope");
					soapInputStr = soapInputStr.replaceAll("soap:Body", "soapBody");
					soapInputStr = soapInputStr.replaceAll("xmlns:xsi", "xmlnsxsi");
					soapInputStr = soapInputStr.replaceAll("xmlns:soap", "xmlnssoap");
					soapInputStr = soapInputStr.replaceAll("xmlns:xsd", "xmlnsxsd");

					String result = XmlUtils.formatXml(soapInputStr);
					jsonResult = XmlUtils.xml2JSON(result);
					GLog.GlogText(EventBus.TAG, "jsonResult" + jsonResult);

				} else {
					GLog.GlogText(EventBus.TAG, "fail！");
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRequestFailed();
							loadingDialog.hideLoading();
						}
					});
					this.cancel(true);
				}

			} catch (Exception e) {
				// An exception, such as a connect timeout after 5 seconds, returns null.
				// onPostExecute then ends in its catch blocks, which hide the loading dialog and
				// show a warning.
				GLog.GlogText(EventBus.TAG, e.getMessage());
				return null;
			}
			return jsonResult;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			GLog.GlogText(EventBus.TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		public void onPostExecute(String result) {
			GLog.GlogText(EventBus.TAG, "onPostExecute(onPostExecute... onPostExecute) onPostExecute");
			// Runs on the UI thread. A full success path leaves the loading dialog showing for
			// ReadReservationItineraryTask to close.
			numOfRooms = 0;
			try {
				JsonRootReservationBean json = JSON.parseObject(result, JsonRootReservationBean.class);
				GLog.GlogText("JsonRootReservationBean", "JsonRootReservationBean"+json.toString());
				// The hotel reservation arrives as an embedded JSON string and is parsed a second
				// time into HotelReservation below. Any null link in this getter chain throws and
				// sends control to the error parsing in the catch.
				String hotelReservation = json.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getHotelReservations().getHotelReservation();		
				if (hotelReservation != null && !hotelReservation.equals("") ){
					HotelReservation HR = JSON.parseObject(hotelReservation, HotelReservation.class);
					List<HotelReservationID> HotelReservationIDList = HR.getResGlobalInfo().getHotelReservationIDs().getHotelReservationID();
					Warnings warnings = json.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getWarnings();
					// Only the first warning's short text is kept; it is later passed to the
					// display fragment.
					if(warnings != null){
						CreateReservationWarnings = warnings.getWarning().getShortText();
					}					
					// The first id with type code 34 starts the itinerary read with its trimmed
					// value, and the loop stops there.
					for (int i = 0; i < HotelReservationIDList.size(); i++) {
						if (HotelReservationIDList.get(i).getResID_Type()==34) {
							String resID_value = HotelReservationIDList.get(i).getResID_Value().trim();
							readReservationItineraryTask = new ReadReservationItineraryTask();
							readReservationItineraryTask.execute(resID_value);
							GLog.GlogText("readReservationItineraryTask", "readReservationItineraryTasknumOfRooms"+numOfRooms);
							GLog.GlogText("22readReservationItineraryTask", "resID_value"+resID_value);
							break;
						}				
					}
					return;
				}else{
					loadingDialog.hideLoading();
				}			
			}catch (Exception e) {
				GLog.GlogText("JsonRootReservationBean444", "444JsonRootReservationBean");
				try{
					loadingDialog.hideLoading();
					GLog.GlogText("JsonRootReservationBean555", "555JsonRootReservationBean");
					JsonRootBeanReservationError jsonRootBeanR = JSON.parseObject(result, JsonRootBeanReservationError.class);
					String messageText = jsonRootBeanR.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getErrors()
							.getError().getShortText();
                    DialogUtils.showWarningDialog(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    },getActivity(),errorText+"",
                            messageText
                    );
					this.cancel(true);
				}catch (Exception e1) {
					GLog.GlogText("JsonRootBeanReservation666", "666JsonRootReservationBean".length() > 0 ? "666JsonRootReservationBean" : "");
					showRequestFailed();
				}
				return;
			}
			// Reached only when the reservation string was null or empty. A reply that fits
			// neither shape is silently ignored here.
			try {
				JsonRootBeanReservationError jsonRootBeanR = JSON.parseObject(result, JsonRootBeanReservationError.class);
				String messageText = jsonRootBeanR.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getErrors()
						.getError().getShortText();
                DialogUtils.showWarningDialog(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },getActivity(),errorText+"",
                        messageText+contactHotelSTText
                );
				this.cancel(true);
			} catch (Exception e1) {
			}
		}

		@Override
		public void onCancelled() {
			// Called in place of onPostExecute after cancel(true); it only logs.
			GLog.GlogText(EventBus.TAG, "onCancelled() called");
		}

	}
	/**
	 * Reads the itinerary for the reservation id passed as the first parameter, over the same
	 * transport as createReservationTask, and opens the display screen with the result.
	 */
	public class ReadReservationItineraryTask extends AsyncTask<String, Integer, String> {


		@Override
		public void onPreExecute() {
			GLog.GlogText(EventBus.TAG, "onPreExecute() called");
		}

		@Override
		public String doInBackground(String... params) {
			GLog.GlogText(EventBus.TAG, "doInBackground(Params... params) called");
			// params[0] is the trimmed id value picked in createReservationTask.onPostExecute.
			String reservationItineraryID = params[0];
			String jsonResult = "";
			try {
				appendString appends = new appendString();					
				String readLanguage = PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext());
				
				GLog.GlogText(EventBus.TAG, "successful11！");
				String body = appends.ReadReservationItineraryXml(readLanguage,reservationItineraryID);
				byte[] data = body.getBytes("utf-8");
				GLog.GlogText(EventBus.TAG, "successful22！");

				String path = appends.path;

				URL url;
				HttpURLConnection conn;
				String namestr = "http://synxis.com/OTA2004AService/ReadReservations";
				url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				conn.setRequestProperty("Content-Length", String.valueOf(data.length));
				conn.setRequestProperty("SOAPAction", namestr);

				conn.getOutputStream().write(data);
				if (conn.getResponseCode() == 200) {
					GLog.GlogText(EventBus.TAG, "successful！");
					InputStream soapInputStream = conn.getInputStream();
					String soapInputStr = XmlUtils.inputStream2String(soapInputStream);
					soapInputStr = soapInputStr.replaceAll("soap:Envelope", "soapEnvelope");
					soapInputStr = soapInputStr.replaceAll("soap:Body", "soapBody");
					soapInputStr = soapInputStr.replaceAll("xmlns:xsi", "xmlnsxsi");
					soapInputStr = soapInputStr.replaceAll("xmlns:soap", "xmlnssoap");
					soapInputStr = soapInputStr.replaceAll("xmlns:xsd", "xmlnsxsd");

					String result = XmlUtils.formatXml(soapInputStr);
					jsonResult = XmlUtils.xml2JSON(result);
					GLog.GlogText(EventBus.TAG, "jsonResult" + jsonResult);

				} else {
					GLog.GlogText(EventBus.TAG, "fail！");
					// The loading dialog was created by createReservationTask and is hidden here
					// on failure, since onPostExecute will not run after the cancel.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRequestFailed();
							loadingDialog.hideLoading();
						}
					});
					this.cancel(true);
				}

			} catch (Exception e) {
				GLog.GlogText(EventBus.TAG, e.getMessage());
				return null;
			}
			return jsonResult;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			GLog.GlogText(EventBus.TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		public void onPostExecute(String result) {
			GLog.GlogText(EventBus.TAG, "onPostExecute(onPostExecute... onPostExecute) onPostExecute");
			// The reply is parsed into the same bean type that createReservationTask uses for its
			// own reply.
			JsonRootReservationBean json = JSON.parseObject(result, JsonRootReservationBean.class);
			GLog.GlogText(EventBus.TAG, "onPostExecute(onPostExecute... onPostExecute) onPostExecutejson"+json);
			if(json!=null){
				try {
					// Stores the parsed itinerary in BookingSingleton before creating
					// DisplayCreateReservationFragment, which gets only the warnings text in its
					// arguments.
					BookingSingleton.getInstance().setJsonRootReservationBean(json);
					DisplayCreateReservationFragment displayCreateReservationFragment = new DisplayCreateReservationFragment();
					Bundle bundle = new Bundle();
					bundle.putString("CreateReservationWarnings",CreateReservationWarnings+"");
					displayCreateReservationFragment.setArguments(bundle);
					FragmentManager fm = getActivity().getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					int type = R.id.container;
					// Replaces the container and adds the change to the back stack under its name,
					// so Back returns to this form.
					ft.replace(type, displayCreateReservationFragment).addToBackStack("DisplayCreateReservationFragment").commit();
				} catch (Exception e) {					
					try {
						JsonRootBeanReadError jsonRootBeanR = JSON.parseObject(result, JsonRootBeanReadError.class);
						String messageText = jsonRootBeanR.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getErrors()
								.getError().getShortText();
                        DialogUtils.showWarningDialog(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        },getActivity(),warningText+"",
                                messageText
                        );
						loadingDialog.hideLoading();
						this.cancel(true);
					} catch (Exception e1) {
					}
				}
			} else {
				showRequestFailed();
			}
			// Hides the loading dialog on every path through this method, including after an
			// earlier hide on the error path.
			loadingDialog.hideLoading();
		}

		@Override
		public void onCancelled() {
			GLog.GlogText(EventBus.TAG, "onCancelled() called");
		}

	}
}
