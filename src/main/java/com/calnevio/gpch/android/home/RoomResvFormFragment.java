/*
 * Collects pre-arrival data for a booking and submits it to the portal, filling most fields in
 * advance from saved preferences. On submit it checks the booking number and last name, saves the
 * booking number, starts a passport-scan upload and a pre-registration request in the background,
 * and shows a loader. When the registration reply arrives, a reply beginning with "Error: "
 * becomes a dialog. Any other reply is parsed as JSON and copied into a Bundle, and the parent
 * swaps in RoomResvDetailsFragment. The payment choice and card type are shown from saved values
 * and cannot be changed here.
 */
package com.calnevio.gpch.android.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.profile.MyTextView;
import com.calnevio.gpch.android.profile.SelectDateFragment;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomResvFormFragment extends Fragment {
	/**
	 * Log tag used when the registration reply is logged.
	 */
	public static final String TAG = RoomResvFormFragment.class.getSimpleName();


	public String PREARRIVALText, donePreArrivalText, closeText, enterConfirmationNumberText, enterBookingLastNameText;

	public TextView mName, fName, lName;
	public TextView passport, dob, nationality;
	public EditText bookingNo, bookinglName;
	public EditText bookingPreference;
	public RadioButton cashBtn, cardBtn;
	public Spinner ccType;
	public TextView ccNumber, ccExp;
	public View mLoader, mainView;
	public CheckBox checkBox;
	public Button submit;

	public Spinner sp_ETA;
	public SharedPreferences preferences;
	/**
	 * Holds the trimmed text of the chosen spinner item and is sent with pre-registration; it
	 * stays null until the spinner reports a selection.
	 */
	public String selectedETA;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before initViews, which finds every child view through it.
		mainView = inflater.inflate(R.layout.fragment_room_resv_form, null);
		
        PREARRIVALText = getResources().getString(R.string.PREARRIVALText);

		closeText  = getResources().getString(R.string.closeText);
		enterConfirmationNumberText  = getResources().getString(R.string.enterConfirmationNumberText);
		enterBookingLastNameText  = getResources().getString(R.string.enterBookingLastNameText);
		donePreArrivalText  = getResources().getString(R.string.donePreArrivalText);
		
		initViews();
		
		
		return mainView;
	}
	
	public final void initViews(){

		sp_ETA = (Spinner) mainView.findViewById(R.id.sp_ETA);
		ArrayAdapter<CharSequence> adapterETA = ArrayAdapter.createFromResource(getActivity(),R.array.spETAList, android.R.layout.simple_spinner_item);
		adapterETA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_ETA.setAdapter(adapterETA);
		// Android reports this first selection to the listener once the spinner is laid out, which
		// fills selectedETA before any submit.
		sp_ETA.setSelection(0);
		sp_ETA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				selectedETA = parent.getItemAtPosition(position).toString().trim();
				GLog.GlogText("selected","selectedETA--"+selectedETA);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		MyTextView ETA_Txt = (MyTextView)mainView.findViewById(R.id.ETA_label);
		Drawable img2 = getResources().getDrawable( R.drawable.gpch_cc_icon4 );
		// setCompoundDrawables draws nothing unless bounds are set; dividing by 1 keeps the full
		// intrinsic size.
		img2.setBounds( 0, 0, img2.getIntrinsicWidth() / 1, img2.getIntrinsicHeight() / 1 );
		ETA_Txt.setCompoundDrawables(null,null, img2, null);
		// Tapping the icon on the right of the label opens a dialog that explains the ETA field.
		ETA_Txt.setDrawableRightClick(new MyTextView.DrawableRightClickListener() {
			@Override
			public void onDrawableRightClickListener(View view) {
				String title = getResources().getString(R.string.EstimatedCheckInTimeText);
				Utils.showMessageDialog(getActivity(), "" + closeText, "" + title);
			}
		});

		// Header views belong to the host activity; onResume sets them again and onStop restores
		// them.
		getActivity().findViewById(R.id.home_logo).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.home_title).setVisibility(View.VISIBLE);
		((TextView)getActivity().findViewById(R.id.home_title)).setText(""+PREARRIVALText);
		getActivity().findViewById(R.id.botom_menu).setVisibility(View.GONE);

		// Same preference file that saveBookingNumber writes and the upload task reads.
		preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		
		lName = (TextView)mainView.findViewById(R.id.lname_edittext);
		mName = (TextView)mainView.findViewById(R.id.mname_edittext);
		fName = (TextView)mainView.findViewById(R.id.fname_edittext);
		
		bookingNo = (EditText)mainView.findViewById(R.id.resv_number_edittext);
		bookinglName = (EditText)mainView.findViewById(R.id.resv_lastname_edittext);
		bookingPreference = (EditText)mainView.findViewById(R.id.resv_preference_edittext);
		nationality = (TextView)mainView.findViewById(R.id.nationality_edittext);
		passport = (TextView)mainView.findViewById(R.id.passport_edittext);
		dob = (TextView)mainView.findViewById(R.id.dob_edittext);
		
		cashBtn = (RadioButton)mainView.findViewById(R.id.radio_cash);
		cardBtn = (RadioButton)mainView.findViewById(R.id.radio_card);
		ccNumber = (TextView)mainView.findViewById(R.id.cc_number_edittext);
		ccExp = (TextView)mainView.findViewById(R.id.card_expiry_edittext);
		
		ccType = (Spinner)mainView.findViewById(R.id.card_type_spinner);
		
		checkBox = (CheckBox)mainView.findViewById(R.id.rooom_resv_checkbox);
		submit = (Button)mainView.findViewById(R.id.room_resv_form_btn);
		mLoader = mainView.findViewById(R.id.room_resv_form_loader);

		ArrayAdapter<String> ccTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_layout, Constants.CC_TYPE_NAME);
		ccTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		ccType.setEnabled(false);
		ccType.setAdapter(ccTypeAdapter);
		// Both the booking last name and the guest last name are filled from the same last_name
		// key.
		bookingNo.setText(preferences.getString("booking_id", ""));
		bookinglName.setText(preferences.getString("last_name", ""));
		fName.setText(preferences.getString("first_name", ""));
		mName.setText(preferences.getString("middle_name", ""));
		lName.setText(preferences.getString("last_name", ""));
		nationality.setText(preferences.getString("country", ""));
		passport.setText(preferences.getString("pasport_id", ""));
		
		String ccNo = preferences.getString("cc_number", "");
		
		// Mask all but the last four digits of the card number
		if(ccNo.length() > 4){
			// For a 16-digit number, length is 12: %012d of 0 gives twelve zeros, each one becomes
			// X, and the last four digits are appended, e.g. XXXXXXXXXXXX1234. The guard above
			// keeps length at least 1, because a zero width would make the format invalid. Numbers
			// of four or fewer characters are shown unchanged.
			int length = ccNo.length() - 4;
			String mask = String.format("%0"+length+"d", 0).replace("0", "X");
			ccNo = mask + ccNo.substring(length);
		}
		ccNumber.setText(ccNo);
		
		String exp = preferences.getString("cc_expiry", "");
		
		ccExp.setText(exp);
		
		dob.setText(preferences.getString("dob", ""));
		
		// Not typed into: a tap opens a date picker that writes its result into this TextView
		// through dateText.
		dob.setFocusableInTouchMode(false);
		dob.setClickable(true);
		dob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectDateFragment dateFragment = new SelectDateFragment();
				dateFragment.dateText = dob;
				dateFragment.show(getActivity().getSupportFragmentManager(), "DatePicker");
				
			}
		});
		// Saved index into Constants.CC_TYPE_NAME; the default is 0, the first entry.
		ccType.setSelection(preferences.getInt("cc_type", 0));
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				 // The booking number is checked first, then the last name, and only one dialog is
				 // shown per tap.
				 if(bookingNo.getText().toString().length() == 0 ){
					Utils.showMessageDialog(getActivity(),""+closeText,""+enterConfirmationNumberText);
				} else if(bookinglName.getText().toString().length() == 0 ){
					Utils.showMessageDialog(getActivity(),""+closeText,""+enterBookingLastNameText);
				} else {
					// Saved before the requests start, so the number still fills bookingNo next
					// time even if they fail.
					saveBookingNumber();

					mLoader.setVisibility(View.VISIBLE);
					
					// View text is copied into finals on the UI thread, because the background
					// callables below read only these copies.
					final String bookingId = bookingNo.getText().toString();
					final String bookinglNameTxt = bookinglName.getText().toString();
					final String bookingPrefTxt = bookingPreference.getText().toString();
					final String fNameTxt = fName.getText().toString();
					final String mNameTxt = mName.getText().toString();
					lName.getText().toString();
					final String passportTxt = passport.getText().toString();
					final String dobTxt = dob.getText().toString();
					final String countryTxt = nationality.getText().toString();
					final String ccNumberTxt = ccNumber.getText().toString();
					final int ccTypeId = ccType.getSelectedItemPosition();
					final String ccExpTxt = ccExp.getText().toString();
					
					// The upload runs alongside the registration call below, and nothing waits on
					// its result; the image paths come from the doc_pic and stamp_pic preferences.
					Task.callInBackground(new Callable<String>() {

						@Override
						public String call() throws Exception {

							PortalAPIManager util = PortalAPIManager.getInstance(getActivity());
							SharedPreferences pref = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
							String doc_pic = pref.getString("doc_pic", "");
							String stamp_pic = pref.getString("stamp_pic", "");
							
							return util.sendPassportScan(new File(doc_pic), new File(stamp_pic), bookingId);
						}
					});
					Answers.getInstance().logCustom(new CustomEvent("Submit Pre-Arrival")
					.putCustomAttribute("Reservation number", bookingId)
					.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email","")));
					// Only this task's reply drives the UI. Without an executor, continueWith runs
					// on the thread that finished the task, so the UI work is posted with
					// runOnUiThread.
					Task.callInBackground(new Callable<String>() {

						@Override
						public String call() throws Exception {

							PortalAPIManager util = PortalAPIManager.getInstance(getActivity());

							return util.preRegistration(bookingId, bookingPrefTxt, fNameTxt, mNameTxt, bookinglNameTxt, passportTxt, dobTxt, countryTxt, ccNumberTxt, ccTypeId, ccExpTxt,selectedETA);
						}
					}).continueWith(new Continuation<String, Void>() {

						@Override
						public Void then(Task<String> task) throws Exception {

							final String result = task.getResult();

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									GLog.GlogText(TAG, "preRegister: "+result);

									mLoader.setVisibility(View.GONE);

									// Error replies are "Error: " plus a body; substring(7)
									// removes exactly those seven characters. A JSON body shows
									// its error field, and any other body is shown as it is.
									if(result.startsWith("Error: ")){
										JSONObject json;
										try {
											json = new JSONObject(result.substring(7));
											Utils.showMessageDialog(getActivity(),""+closeText,json.getString("error"));
										} catch (JSONException e) {
											e.printStackTrace();
											Utils.showMessageDialog(getActivity(),""+closeText,result.substring(7));
										}

									} else {
										try {

											JSONObject json = new JSONObject(result);

											// The toast appears only when modified is false; a
											// missing key throws JSONException, which the catch
											// below turns into a dialog showing the raw reply.
											if(!json.getBoolean("modified")){
												Toast.makeText(getActivity(), ""+donePreArrivalText, Toast.LENGTH_SHORT).show();
											}

											// Keys must match those read by
											// RoomResvDetailsFragment, which treats inDate and
											// outDate as epoch seconds. optString turns a missing
											// roomNumber into an empty string, which that screen
											// shows as not selected.
											Bundle bundle = new Bundle();
											bundle.putString("Resv No", json.getString("resvNo"));
											bundle.putString("Resv Id No", json.getString("resvID"));
											bundle.putString("Resv Type", json.getString("resvType"));
											// Joined from the current form fields with single
											// spaces, so an empty middle name leaves two spaces.
											bundle.putString("Guest Name", fName.getText().toString()+" "+mName.getText().toString()+" "+lName.getText().toString());
											bundle.putLong("Checkin Date", json.getLong("inDate"));
											bundle.putLong("Checkout Date", json.getLong("outDate"));
											bundle.putString("Room Type", json.getString("roomType"));
											bundle.putString("Room Type Code", json.getString("roomTypeCode"));
											bundle.putString("Room No",  json.optString("roomNumber"));
											
											RoomResvDetailsFragment fragment = new RoomResvDetailsFragment();
											fragment.setArguments(bundle);

											((HomeParentFragment)getParentFragment()).replace(fragment);


										} catch (JSONException e) {
											e.printStackTrace();
                                            
                                            // Any parse failure of a non-error reply shows the
                                            // whole reply text.
                                            Utils.showMessageDialog(getActivity(),""+closeText,result);
									    }

                                    }
                                    
								}
							});
						
							// A Void continuation has to return null.
							return null;
						}
					});
				}
			}

		});
		
		
		Resources.getSystem().getIdentifier( "btn_check_holo_light", "drawable", "android" );
		// The checkbox and both radio buttons share the same button drawable.
		checkBox.setButtonDrawable(R.drawable.btn_check_holo);
		Resources.getSystem().getIdentifier( "btn_radio_holo_light", "drawable", "android" );
		cardBtn.setButtonDrawable(R.drawable.btn_check_holo);
		cashBtn.setButtonDrawable(R.drawable.btn_check_holo);
		
		// Both radios only show the saved "Cash Payment" flag; card is checked when the flag is
		// false or absent.
		cardBtn.setClickable(false);
		cashBtn.setClickable(false);
		
		cardBtn.setChecked(!preferences.getBoolean("Cash Payment", false));
		cashBtn.setChecked(preferences.getBoolean("Cash Payment", false));

		// Grey out the card fields when paying by cash
		ccType.post(new Runnable() {

			@Override
			public void run() {
				TextView view1 = (TextView) mainView.findViewById(R.id.card_number_label);
				TextView view2 = (TextView) mainView.findViewById(R.id.card_type_label);
				TextView view3 = (TextView) mainView.findViewById(R.id.card_expiry_label);
				TextView view4 = (TextView) mainView.findViewById(R.id.cc_number_edittext);
				// Can be null until the spinner has laid out its selected item, so it is checked;
				// running inside post delays this until after layout.
				TextView view5 = (TextView) ccType.getSelectedView();

				TextView view6 = (TextView) mainView.findViewById(R.id.card_expiry_edittext);
				view1.setTextColor(cashBtn.isChecked() ? Color.GRAY : Color.WHITE);
				view2.setTextColor(cashBtn.isChecked() ? Color.GRAY : Color.WHITE);
				view3.setTextColor(cashBtn.isChecked() ? Color.GRAY : Color.WHITE);
				view4.setTextColor(cashBtn.isChecked() ? Color.GRAY : Color.WHITE);
				if(view5 != null)
					view5.setTextColor(cashBtn.isChecked() ? Color.GRAY : Color.WHITE);

				view6.setTextColor(cashBtn.isChecked() ?  Color.GRAY : Color.WHITE);
			}
		});
	}
	/**
	 * commit writes synchronously on the calling thread, here the UI thread, so the value is
	 * stored before the submit handler goes on.
	 */
	public final void saveBookingNumber(){
		SharedPreferences preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("booking_id", bookingNo.getText().toString());
		editor.commit();
	}


	@Override
	public void onStop() {
		super.onStop();
		// Undoes onResume; the bottom menu is left hidden here.
		getActivity().findViewById(R.id.home_logo).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.home_title).setVisibility(View.GONE);
		getActivity().findViewById(R.id.user_name).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header is set again even after another screen has changed
		// it.
		getActivity().findViewById(R.id.home_logo).setVisibility(View.GONE);
		getActivity().findViewById(R.id.home_title).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.botom_menu).setVisibility(View.GONE);

		getActivity().findViewById(R.id.user_name).setVisibility(View.GONE);
	}
}
