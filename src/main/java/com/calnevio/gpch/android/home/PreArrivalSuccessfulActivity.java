/*
 * Shows the details of a confirmed reservation read from the "PreArrivalActivityData" bundle, lets
 * the guest open room selection, and hosts a draggable floating message button. onCreate inflates
 * the layout and calls initViews, which fills the text views from the bundle and wires the
 * buttons. The room-change button starts RoomSelectionActivity with request code 0, and
 * onActivityResult writes the returned "Selected Room" into roomNumber. The floating button's
 * position is saved to preferences in onPause and read back in onCreate and onResume, through the
 * same preference calls RoomControlActivity uses.
 */
package com.calnevio.gpch.android.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PreArrivalSuccessfulActivity extends BaseActivity {

    /**
     * Assigned in initViews; onActivityResult and setFinishView use these views, so initViews must
     * have run before either is called.
     */
    public TextView resvNo, checkinDate, checkoutDate, roomType, roomNumber, guestName;
    public Button reserveRoomBtn;
    public View finishText;
    public String NotSelectedText;
    public DragFloatImageView floatImageBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_arrival_successful);
        String reservationNumberText = getResources().getString(R.string.PREARRIVALText);
        // Loaded before initViews because initViews shows this text when the bundle has no room
        // number.
        NotSelectedText = getResources().getString(R.string.NotSelectedText);
        GLog.GlogText("PreArrivalSuccessfulActivitygg","PreArrivalSuccessfulActivitygg");
        initViews();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout's parent view must be a RelativeLayout, or this cast throws.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.parent);
        //Create our moving button
        floatImageBt = new DragFloatImageView(this);
        // The drawable is read only for its intrinsic size: the button is made half as wide and
        // half as high, so a 120x120 image gives a 60x60 button.
        Drawable backGround = getResources().getDrawable(R.drawable.messagefloatingbutton);
        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);
        //Set our moving button size.
        LinearLayout.LayoutParams floatBtParam = new LinearLayout.LayoutParams(backGround.getIntrinsicWidth()/2, backGround.getIntrinsicHeight()/2);
        // Restores the last saved position, which onPause stores whenever this screen or
        // RoomControlActivity goes into the background.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
        //Add the button.
        layout.addView(floatImageBt, floatBtParam);
        //Set button click listen.
        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message module opens only when the storage permission check returns true;
                // otherwise this tap does nothing.
                if(PermissionCheck.readAndWriteExternalStorage(PreArrivalSuccessfulActivity.this)) {
                    MainApplication.openMessageModule(floatImageBt, PreArrivalSuccessfulActivity.this);
                }
            }
        });
    }

    public final void initViews() {

        // The intent must carry this bundle with a non-null "Room No" string, because its length()
        // is read directly below.
        final Bundle bundle = getIntent().getBundleExtra("PreArrivalActivityData");

        resvNo = (TextView) findViewById(R.id.resv_booking_no);
        checkinDate = (TextView) findViewById(R.id.resv_checkin_date);
        checkoutDate = (TextView) findViewById(R.id.resv_checkout_date);
        roomType = (TextView) findViewById(R.id.resv_room_type);
        roomNumber = (TextView) findViewById(R.id.resv_room_number);
        guestName = (TextView) findViewById(R.id.resv_guest_name);
        reserveRoomBtn = (Button) findViewById(R.id.resv_room_change);
        finishText = findViewById(R.id.resv_tap_to_close);
        findViewById(R.id.room_reserved_title);

        // Pattern of two-digit day, short month name and four-digit year, with the month name
        // taken from the device's default locale.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MMM/yyyy");

        resvNo.setText(bundle.getString("Resv No"));
        // Dates arrive as epoch seconds
        checkinDate.setText(new DateTime(bundle.getLong("Checkin Date")*1000).toString(fmt));
        checkoutDate.setText(new DateTime(bundle.getLong("Checkout Date")*1000).toString(fmt));
        GLog.GlogText("bundle.getString(","bundle.getString("+bundle.getString("Room No").length());
        // A non-empty room number is shown as it is; an empty one shows NotSelectedText instead.
        // The second argument to setFinishView records whether a room is already assigned.
        if(bundle.getString("Room No").length() > 0){
            GLog.GlogText("bundle.getString(RoomRes111","bundle.getString(RoomRes"+isAllowedRoomSelection(bundle.getString("Resv Type")));
            roomNumber.setText(bundle.getString("Room No"));
            setFinishView(isAllowedRoomSelection(bundle.getString("Resv Type")), true);
        }else{
            GLog.GlogText("bundle.getString(RoomRes222","bundle.getString(RoomRes"+isAllowedRoomSelection(bundle.getString("Resv Type")));
            roomNumber.setText(""+NotSelectedText);
            setFinishView(isAllowedRoomSelection(bundle.getString("Resv Type")), false);
        }

        roomType.setText(bundle.getString("Room Type"));
        guestName.setText(bundle.getString("Guest Name"));

        reserveRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the reservation identifiers and the raw epoch-second dates unchanged to
                // RoomSelectionActivity. Request code 0 is the code that onActivityResult checks.
                Intent intent = new Intent(PreArrivalSuccessfulActivity.this, RoomSelectionActivity.class);
                intent.putExtra("Resv No", bundle.getString("Resv No"));
                intent.putExtra("Resv Id No", bundle.getString("Resv Id No"));
                intent.putExtra("Room Type Code", bundle.getString("Room Type Code"));
                intent.putExtra("Checkin Date", bundle.getLong("Checkin Date"));
                intent.putExtra("Checkout Date", bundle.getLong("Checkout Date"));
                startActivityForResult(intent, 0);

                // Logs an analytics event with the reservation number and the email saved in
                // shared preferences, or "" when no email is stored.
                Answers.getInstance().logCustom(new CustomEvent("Set Preferred Room")
                        .putCustomAttribute("Reservation number", bundle.getString("Resv No"))
                        .putCustomAttribute("Email",getSharedPreferences(Constants.preferece_name, MODE_PRIVATE)
                                .getString("email","")));
            }
        });

        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 0 with RESULT_OK and a non-null intent updates the screen, so a cancelled
        // selection leaves the current room text unchanged.
        if(requestCode == 0) {
            if(resultCode == RESULT_OK){
                if(intent != null) {
                    String room = intent.getStringExtra("Selected Room");
                    roomNumber.setText(room);
                    setFinishView(false, true);
                }
            }
        }
    }

    public final boolean isAllowedRoomSelection(String resvType) {
        // Matches two reservation type codes, ignoring case; a null resvType gives false because
        // equalsIgnoreCase is called on the literal.
        return "DEPREC".equalsIgnoreCase(resvType) || "COGTD".equalsIgnoreCase(resvType);
    }

    /**
     * Called from initViews and after a successful selection; in either case the room-change
     * button ends up visible.
     */
    public final void setFinishView(boolean isShown, boolean isReserved) {
        if(isReserved) {
            reserveRoomBtn.setVisibility(View.VISIBLE);
        } else{
            reserveRoomBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stores the dragged position so the next onResume or onCreate on this screen or
        // RoomControlActivity puts the button back there.
        PrefrenceUtils.saveMessageXpoint(this, floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(this, floatImageBt.getY());
    }
    @Override
    public void onResume() {
        super.onResume();
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
    }
}
