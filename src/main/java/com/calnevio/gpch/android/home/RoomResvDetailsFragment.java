/*
 * Shows one reservation's details, which arrive as fragment arguments, and lets the guest open
 * room selection when the reservation type allows it. onCreateView loads the header strings, and
 * initViews then fills the views from the argument Bundle and wires the two buttons. A room picked
 * in RoomSelectionActivity comes back through onActivityResult under request code 0. onResume and
 * onStop switch views that belong to the host activity, so that activity's layout must contain
 * those ids.
 */
package com.calnevio.gpch.android.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RoomResvDetailsFragment extends Fragment {
	public String PREARRIVALText;
	public String NotSelectedText;

	public TextView resvNo, checkinDate, checkoutDate, roomType, roomNumber;
	public TextView guestName;
	public View mainView, finishText;
	public Button reserveRoomBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, and it must be assigned before initViews, which finds every
		// child view through mainView.
		mainView = inflater.inflate(R.layout.fragment_room_resv_details, null);

		// Read before initViews because initViews puts PREARRIVALText into the header title.
		PREARRIVALText = getResources().getString(R.string.PREARRIVALText);
		NotSelectedText  = getResources().getString(R.string.NotSelectedText);

		initViews();

		return mainView;
	}

	public final void initViews(){

		// These views belong to the host activity, not to this layout; onResume and onStop set the
		// same views again.
		getActivity().findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.home_logo).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.home_title).setVisibility(View.VISIBLE);
		((TextView)getActivity().findViewById(R.id.home_title)).setText(""+PREARRIVALText);


		// Must be non-null and hold the keys read below; a missing string key gives null and a
		// missing long key gives 0, which formats as the epoch start date.
		final Bundle bundle = getArguments();

		resvNo = (TextView) mainView.findViewById(R.id.resv_booking_no);
		checkinDate = (TextView) mainView.findViewById(R.id.resv_checkin_date);
		checkoutDate = (TextView) mainView.findViewById(R.id.resv_checkout_date);
		roomType = (TextView) mainView.findViewById(R.id.resv_room_type);
		roomNumber = (TextView) mainView.findViewById(R.id.resv_room_number);
		guestName = (TextView) mainView.findViewById(R.id.resv_guest_name);
		reserveRoomBtn = (Button) mainView.findViewById(R.id.resv_room_change);
		finishText = mainView.findViewById(R.id.resv_tap_to_close);
		mainView.findViewById(R.id.room_reserved_title);

		DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MMM/yyyy");

		resvNo.setText(bundle.getString("Resv No"));

		// Dates arrive as epoch seconds
		checkinDate.setText(new DateTime(bundle.getLong("Checkin Date")*1000).toString(fmt));
		// Same seconds-to-milliseconds step as the line above, e.g. 86400 becomes 86,400,000, one
		// day after the epoch.
		checkoutDate.setText(new DateTime(bundle.getLong("Checkout Date")*1000).toString(fmt));

		// Room No must not be null here; an empty string means no room is assigned yet, so the
		// placeholder text is shown instead.
		if(bundle.getString("Room No").length() > 0){
			roomNumber.setText(bundle.getString("Room No"));
			setFinishView(isAllowedRoomSelection(bundle.getString("Resv Type")), true);
		} else{
			roomNumber.setText(""+NotSelectedText);
			setFinishView(isAllowedRoomSelection(bundle.getString("Resv Type")), false);
		}

		roomType.setText(bundle.getString("Room Type"));
		guestName.setText(bundle.getString("Guest Name"));


		// Passes the reservation ids and the raw epoch-second dates on under the same key names,
		// then logs an analytics event; request code 0 must match the check in onActivityResult.
		reserveRoomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),RoomSelectionActivity.class);
				intent.putExtra("Resv No", bundle.getString("Resv No"));
				intent.putExtra("Resv Id No", bundle.getString("Resv Id No"));
				intent.putExtra("Room Type Code", bundle.getString("Room Type Code"));
				intent.putExtra("Checkin Date", bundle.getLong("Checkin Date"));
				intent.putExtra("Checkout Date", bundle.getLong("Checkout Date"));

				startActivityForResult(intent, 0);

				Answers.getInstance().logCustom(new CustomEvent("Set Preferred Room")
		        .putCustomAttribute("Reservation number", bundle.getString("Resv No"))
				.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email","")));
			}
		});

		// The parent must be a HomeParentFragment or this cast throws.
		finishText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeParentFragment)getParentFragment()).resetFragment();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request 0 that carries data updates the room; passing false
		// to setFinishView then hides the room button.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			roomNumber.setText(data.getStringExtra("Selected Room"));
			setFinishView(false, true);
		}
	}

	/**
	 * True only for these two type codes, compared ignoring case; a null type gives false because
	 * equalsIgnoreCase is called on the literal.
	 */
	public final boolean isAllowedRoomSelection(String resvType){

		return ("DEPREC".equalsIgnoreCase(resvType) ||"COGTD".equalsIgnoreCase(resvType));
	}
	/**
	 * The button is hidden when the type does not allow selection; otherwise it is shown whether
	 * or not a room is already selected.
	 */
	public final void setFinishView(boolean isResvTypeCorrect, boolean isRoomSelected){

		if(!isResvTypeCorrect)
			reserveRoomBtn.setVisibility(View.GONE);
		else if(isRoomSelected)
			reserveRoomBtn.setVisibility(View.VISIBLE);
		else
			reserveRoomBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Puts the host header back to its home state, undoing what onResume set.
		getActivity().findViewById(R.id.home_logo).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.home_title).setVisibility(View.GONE);
		getActivity().findViewById(R.id.back_btn).setVisibility(View.VISIBLE);

		getActivity().findViewById(R.id.user_name).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, while initViews runs only when the view is created, so the header
		// and the hidden bottom menu are set again here.
		getActivity().findViewById(R.id.back_btn).setVisibility(View.GONE);
		getActivity().findViewById(R.id.botom_menu).setVisibility(View.GONE);
		getActivity().findViewById(R.id.home_logo).setVisibility(View.GONE);
		getActivity().findViewById(R.id.home_title).setVisibility(View.VISIBLE);

		getActivity().findViewById(R.id.user_name).setVisibility(View.GONE);
	}
}
