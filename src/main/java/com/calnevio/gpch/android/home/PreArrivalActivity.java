/*
 * Shows a pre-arrival check-in form, fills it from the app's shared preferences, and sends it to
 * the portal API in the background. Submitting first requires a booking number and booking last
 * name, then saves the booking number and starts two background tasks: one uploads the document
 * and stamp photos whose paths are kept in preferences, the other posts the registration. The
 * registration reply is handled on the UI thread. A reply prefixed "Error: " shows a dialog, while
 * a JSON success reply opens PreArrivalSuccessfulActivity and closes this screen. A draggable
 * floating message button keeps its position in preferences across pause and resume.
 */
package com.calnevio.gpch.android.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.profile.MyTextView;
import com.calnevio.gpch.android.profile.SelectDateFragment;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class PreArrivalActivity extends BaseActivity {

    public Button submit;
    public TextView fName, mName, lName, passport, nationality, dob, ccNumber, ccExp;
    public EditText bookingNo, bookinglName, bookingPreference;
    public CheckBox checkBox;
    public RadioButton cashBtn, cardBtn;
    public Spinner ccType;
    public SharedPreferences preferences;
    public View mLoader;
    public DragFloatImageView floatImageBt;

    public static final String TAG = RoomResvFormFragment.class.getSimpleName();
    public Spinner sp_ETA;
    /**
     * selectedETA is set only by the ETA spinner listener and is passed as the last argument of
     * preRegistration. The four text fields are read once in onCreate and reused as dialog titles,
     * dialog messages and the toast.
     */
    public String selectedETA, closeText, enterConfirmationNumberText, enterBookingLastNameText, donePreArrivalText;
    /**
     * Created in initViews, shown when a valid submission starts, and hidden when the registration
     * reply arrives.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_pre_arrival );
        getResources().getString( R.string.PREARRIVALText );

        // These strings are loaded before initViews, and the click handlers built there read them
        // when they fire.
        closeText = getResources ().getString ( R.string.closeText ) ;
        enterConfirmationNumberText = getResources ().getString ( R.string.enterConfirmationNumberText ) ;
        enterBookingLastNameText = getResources ().getString ( R.string.enterBookingLastNameText ) ;
        donePreArrivalText = getResources ().getString ( R.string.donePreArrivalText ) ;
        initViews();
        findViewById( R.id.back_btn ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                PreArrivalActivity.this.finish();
            }
        } );
        // The floating button is added to the root layout in code. It is sized at half the
        // drawable's intrinsic width and height, so a 200 by 200 drawable gives a 100 by 100
        // button.
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.parent);
        floatImageBt = new DragFloatImageView(this);
        Drawable drawable = getResources().getDrawable( R.drawable.messagefloatingbutton );
        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(drawable.getIntrinsicWidth() / 2,drawable.getIntrinsicHeight() / 2);

        // Places the button where onPause last saved it.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(PreArrivalActivity.this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(PreArrivalActivity.this));

        relativeLayout2.addView(floatImageBt, layoutParams );

        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message module opens only when the storage permission check returns true.
                // Otherwise this click does nothing more.
                if( PermissionCheck.readAndWriteExternalStorage( PreArrivalActivity.this) ) {

                    MainApplication.openMessageModule(floatImageBt,PreArrivalActivity.this);
                }
            }
        });
    }

    /**
     * Binds each form view, fills it from preferences and installs the listeners. It must run
     * after setContentView, because every lookup uses findViewById.
     */
    public final void initViews()
    {
        sp_ETA = (Spinner)findViewById(R.id.sp_ETA);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spETAList,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ETA.setAdapter(adapter);
        // Android normally reports the initial selection to the listener after layout, so
        // selectedETA usually holds the first entry even if the guest never opens the spinner.
        sp_ETA.setSelection(0);
        sp_ETA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the trimmed label text rather than the position, so the request carries
                // the displayed wording.
                selectedETA = parent.getItemAtPosition(position).toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        MyTextView eta_label = findViewById( R.id.ETA_label );
        Drawable cardtype = this.getResources().getDrawable(R.drawable.gpch_cc_icon4);
        // Dividing by 1 keeps the icon at its intrinsic size. setCompoundDrawables draws nothing
        // unless the drawable has explicit bounds.
        cardtype.setBounds(0, 0, cardtype.getIntrinsicWidth( ) / 1, cardtype.getIntrinsicHeight() / 1);
        eta_label.setCompoundDrawables( null, null, cardtype, null);
        // Tapping the right-hand icon of the ETA label explains the estimated check-in time in a
        // dialog.
        eta_label.setDrawableRightClick(new MyTextView.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View v) {
            String checkInTime=   getResources().getString( R.string.EstimatedCheckInTimeText );
                Utils.showMessageDialog( PreArrivalActivity.this, "" + closeText, "" + checkInTime );
            }
        });
        preferences = getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE );
        lName = ( TextView ) findViewById( R.id.lname_edittext );
        mName = ( TextView ) findViewById( R.id.mname_edittext );
        fName = ( TextView ) findViewById( R.id.fname_edittext );
        bookingNo = ( EditText ) findViewById( R.id.resv_number_edittext );
        bookinglName = ( EditText ) findViewById( R.id.resv_lastname_edittext );
        bookingPreference = ( EditText ) findViewById( R.id.resv_preference_edittext );
        nationality = ( TextView ) findViewById( R.id.nationality_edittext );
        passport = ( TextView ) findViewById( R.id.passport_edittext );
        dob = ( TextView ) findViewById( R.id.dob_edittext );
        cashBtn = ( RadioButton ) findViewById( R.id.radio_cash );
        cardBtn = ( RadioButton ) findViewById( R.id.radio_card );

        ccNumber = ( TextView ) findViewById( R.id.cc_number_edittext );
        ccExp = ( TextView ) findViewById( R.id.card_expiry_edittext );
        ccType = ( Spinner ) findViewById( R.id.card_type_spinner );
        checkBox = ( CheckBox ) findViewById( R.id.rooom_resv_checkbox );
        submit = ( Button ) findViewById( R.id.room_resv_form_btn );
        mLoader = findViewById( R.id.room_resv_form_loader );
        loadingDialog = new LoadingDialog( this );
        ArrayAdapter<String> adapt = new ArrayAdapter<String>( this, R.layout.list_item_layout, Constants.CC_TYPE_NAME );
        adapt.setDropDownViewResource( android.R.layout.simple_list_item_1 );
        // The card type spinner is disabled, so it only displays the stored type. Its position is
        // restored from "cc_type" further down.
        ccType.setEnabled( false );
        ccType.setAdapter( adapt );

        // The booking last name is prefilled from the profile's "last_name" key, the same value
        // shown in lName, but the guest can edit it.
        bookingNo.setText( preferences.getString( "booking_id", "" ) );
        bookinglName.setText( preferences.getString( "last_name", "" ) );


        fName.setText( preferences.getString( "first_name", "" ) );
        mName.setText( preferences.getString("middle_name", "" ) );
        lName.setText( preferences.getString( "last_name", "" ) );
        nationality.setText( preferences.getString( "country", "" ) );
        passport.setText( preferences.getString( "pasport_id", "" ) );
        String cc = preferences.getString( "cc_number", "" );
        // Mask all but the last four digits of the stored card number
        if( cc.length() > 4 ) {
            // For a 16-digit number, l is 12 and "%012d" gives twelve zeros, which become twelve X
            // characters followed by the last four digits. Values of four or fewer characters are
            // shown as stored. The text read back from ccNumber at submit is this displayed form.
            int l = cc.length() - 4;
            String mask = String.format( "%0" + l + "d", 0 );
            cc = mask.replace( "0", "X" ) + cc.substring( l );
        }
        ccNumber.setText( cc );
        String ex = preferences.getString( "cc_expiry", "" );
        ccExp.setText( ex );
        dob.setText( preferences.getString( "dob", "" ) );

        // The date of birth is not typed. A click opens SelectDateFragment, which is handed the
        // dob view as its dateText.
        dob.setFocusableInTouchMode( false );
        dob.setClickable( true );
        dob.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                SelectDateFragment dialogFragment = new SelectDateFragment();
                dialogFragment.dateText = dob;
                dialogFragment.show( getSupportFragmentManager(), "DatePicker" );
            }
        } );

        // Restores the stored card type index, falling back to position 0 when none is saved.
        ccType.setSelection( preferences.getInt( "cc_type", 0 ) );
        submit.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v ){
                // Only the booking number and booking last name are checked. Every other field is
                // sent as it stands, even when empty.
                if ( bookingNo.getText().toString().length() == 0 ){
                    Utils.showMessageDialog( PreArrivalActivity.this, ""+closeText, ""+enterConfirmationNumberText );
                }else if ( bookinglName.getText().toString().length() == 0 ){
                    Utils.showMessageDialog( PreArrivalActivity.this, ""+closeText, ""+enterBookingLastNameText );
                }else {

                    // The booking number is saved before any request starts, so it is kept even if
                    // the submission later fails.
                    saveBookingNumber();
                    loadingDialog.showLoading();
                    // All view values are read here on the UI thread, because the callables below
                    // run on background threads. ccTypeId is the spinner position, the same index
                    // stored under "cc_type".
                    final String bookingId = bookingNo.getText().toString();
                    final String bookinglNameTxt = bookinglName.getText().toString();
                    final String bookingPrefTxt = bookingPreference.getText().toString();
                    final String fNameTxt = fName.getText().toString();
                    final String mNameTxt = mName.getText().toString();
                    final String lNameTxt = lName.getText().toString();
                    final String passportTxt = passport.getText().toString();
                    final String dobTxt = dob.getText().toString();
                    final String countryTxt = nationality.getText().toString();
                    final String ccNumberTxt = ccNumber.getText().toString();
                    final int ccTypeId = ccType.getSelectedItemPosition();
                    final String ccExpTxt = ccExp.getText().toString();

                    //Scan sending code
                    Task.callInBackground( new Callable<String>()
                    {
                        @Override
                        public String call() throws Exception {
                            PortalAPIManager apiManager = PortalAPIManager.getInstance(PreArrivalActivity.this);
                            SharedPreferences prefs = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                            // A missing key yields an empty path, and the File objects are passed
                            // to sendPassportScan as built.
                            String docPath = prefs.getString("doc_pic", "");
                            String stampPath = prefs.getString("stamp_pic", "");
                            File docPhotoFile = new File(docPath);
                            File stampPhotoFile = new File(stampPath);
                            return apiManager.sendPassportScan(docPhotoFile, stampPhotoFile, bookingId);
                        }
                    } );

                    // Logs an analytics event with the reservation number and stored email as soon
                    // as the requests are started, before either one completes.
                    Answers.getInstance().logCustom( new CustomEvent("Submit Pre-Arrival")
                            .putCustomAttribute( "Reservation number", bookingId )
                            .putCustomAttribute( "Email",getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE).getString( "email", "" ) ) );
                    // continueWith runs once the registration call finishes. Its continuation can
                    // run off the main thread, so all view and dialog work is posted through
                    // runOnUiThread.
                    Task.callInBackground( new Callable<String>()
                    {
                        @Override
                        public String call() throws Exception
                        {
                            return PortalAPIManager.getInstance( PreArrivalActivity.this ).preRegistration( bookingId, bookingPrefTxt, fNameTxt, mNameTxt,
                                    bookinglNameTxt, passportTxt, dobTxt, countryTxt, ccNumberTxt, ccTypeId, ccExpTxt,selectedETA );
                        }
                    } ).continueWith( new Continuation<String, Void>()
                    {
                        @Override
                        public Void then( Task<String> task ) throws Exception
                        {
                            final String result = task.getResult();
                            runOnUiThread( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    GLog.GlogText(TAG,"preRegister: " + result);
                                    mLoader.setVisibility(View.GONE);
                                    loadingDialog.hideLoading();

                                    // Failure comes back as a string prefixed with "Error: "
                                    // rather than as an exception. Any other reply is parsed as
                                    // the success JSON.
                                    if( result.startsWith( "Error: " ) )
                                    {
                                        try
                                        {
                                            // The prefix "Error: " is 7 characters, so
                                            // substring(7) leaves only the JSON body, which must
                                            // carry an "error" key. If it does not parse, the body
                                            // is shown to the user as text instead.
                                            JSONObject errorInfo = new JSONObject(result.substring(7));
                                            String errorDetails = errorInfo.getString("error");
                                            Utils.showMessageDialog( PreArrivalActivity.this, ""+closeText, errorDetails );
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Utils.showMessageDialog( PreArrivalActivity.this, ""+closeText, result.substring(7) );
                                        }
                                    }
                                    else
                                    {
                                        try
                                        {
                                            // Each getString or getLong throws JSONException if
                                            // its key is missing, and the catch then shows the raw
                                            // reply. roomNumber is read with optString, so a
                                            // missing room number becomes an empty string.
                                            JSONObject preArrivalInfo = new JSONObject(result);
                                            // The completion toast appears only when "modified" is
                                            // false. In both cases the success screen opens.
                                            if (!preArrivalInfo.getBoolean("modified"))
                                                Toast.makeText(PreArrivalActivity.this, ""+donePreArrivalText, Toast.LENGTH_SHORT).show();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("Resv No", preArrivalInfo.getString("resvNo"));
                                            bundle.putString("Resv Id No", preArrivalInfo.getString("resvID"));
                                            bundle.putString("Resv Type", preArrivalInfo.getString("resvType"));
                                            // Joins the form's three name fields with single
                                            // spaces, so an empty middle name leaves two spaces
                                            // between the first and last names.
                                            bundle.putString("Guest Name", fName.getText().toString() + " " + mName.getText().toString() + " " + lName.getText().toString());
                                            bundle.putLong("Checkin Date", preArrivalInfo.getLong("inDate"));
                                            bundle.putLong("Checkout Date", preArrivalInfo.getLong("outDate"));
                                            bundle.putString("Room Type", preArrivalInfo.getString("roomType"));
                                            bundle.putString("Room Type Code", preArrivalInfo.getString("roomTypeCode"));
                                            bundle.putString("Room No", preArrivalInfo.optString("roomNumber"));
                                            // All reservation details travel in one bundle under
                                            // the extra "PreArrivalActivityData". Calling finish
                                            // removes this form, so Back from the success screen
                                            // does not return to it.
                                            Intent intent = new Intent(PreArrivalActivity.this, PreArrivalSuccessfulActivity.class);
                                            intent.putExtra("PreArrivalActivityData", bundle);
                                            startActivity(intent);
                                            PreArrivalActivity.this.finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Utils.showMessageDialog(PreArrivalActivity.this, "" + closeText, result);
                                        }
                                    }
                                }
                            } );
                            return null;
                        }
                    } );
                }
            }
        });
        Resources res = Resources.getSystem();
        int drawableId = res.getIdentifier( "btn_check_holo_light", "drawable", "android" );
        // The checkbox and both payment radio buttons all use the app's own check drawable.
        checkBox.setButtonDrawable( R.drawable.btn_check_holo );
        drawableId = res.getIdentifier( "btn_radio_holo_light", "drawable", "android" );
        cardBtn.setButtonDrawable( R.drawable.btn_check_holo );
        cashBtn.setButtonDrawable( R.drawable.btn_check_holo );
        // The payment radios only reflect the stored "Cash Payment" flag. Card is checked when the
        // flag is false or absent.
        cardBtn.setClickable( false );
        cashBtn.setClickable( false );
        cardBtn.setChecked( ! preferences.getBoolean( "Cash Payment", false ) );
        cashBtn.setChecked( preferences.getBoolean( "Cash Payment", false ) );

        // Grey out the card fields when cash payment is selected
        ccType.post( new Runnable()
        {
            @Override
            public void run()
            {
                // Runs posted, after the spinner has had a chance to lay out, because
                // getSelectedView can return null before then. The null check below covers that
                // case. When cash is chosen, every card label and value turns grey; otherwise they
                // are white.
                TextView ccNumberLabel = ( TextView ) findViewById( R.id.card_number_label );
                TextView ccTypeLabel = ( TextView ) findViewById( R.id.card_type_label );
                TextView ccExpLabel = ( TextView ) findViewById( R.id.card_expiry_label );
                TextView ccNumberET = ( TextView ) findViewById( R.id.cc_number_edittext );
                TextView ccTypeET = ( TextView ) ccType.getSelectedView();
                TextView ccExpET = ( TextView ) findViewById( R.id.card_expiry_edittext );
                ccNumberLabel.setTextColor( cashBtn.isChecked() ? 0xFF888888 : 0xFFFFFFFF );
                ccTypeLabel.setTextColor( cashBtn.isChecked() ? 0xFF888888 : 0xFFFFFFFF );
                ccExpLabel.setTextColor( cashBtn.isChecked() ? 0xFF888888 : 0xFFFFFFFF );
                ccNumberET.setTextColor( cashBtn.isChecked() ? 0xFF888888 : 0xFFFFFFFF );
                if( ccTypeET != null )
                ccTypeET.setTextColor( cashBtn.isChecked() ? 0xFF888888 : 0xFFFFFFFF );
                ccExpET.setTextColor( cashBtn.isChecked() ? 0xFF888888 : 0xFFFFFFFF );
            }
        } );
    }

    /**
     * Writes only the booking number. commit writes synchronously, so the value is stored before
     * the submit handler starts its requests.
     */
    public final void saveBookingNumber(){

        SharedPreferences.Editor edit = getSharedPreferences( Constants.preferece_name,  Context.MODE_PRIVATE).edit();
        edit.putString("booking_id", bookingNo.getText().toString() );
        edit.commit();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the floating button's coordinates so that onResume, or the next onCreate, can put
        // it back where the guest dragged it.
        PrefrenceUtils.saveMessageXpoint(PreArrivalActivity.this,floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(PreArrivalActivity.this,floatImageBt.getY());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved position in case it changed while this screen was paused.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(PreArrivalActivity.this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(PreArrivalActivity.this));

    }
}
