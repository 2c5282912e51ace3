/*
 * Collects a room booking search: arrival and departure dates, a night count, one to five rooms
 * with adult and child counts per room, and an optional promo code, then hands the result to an
 * availability screen. onCreateView inflates the layout, initView finds the views, and initListent
 * wires the spinners and clicks through a shared spinnerListener class, which writes the selected
 * numbers into this fragment's int and String fields. onStart restores spinner positions and dates
 * from PrefrenceUtils. The calendar screen returns new dates through onActivityResult, and
 * isCalender keeps setUpRoom from overwriting them until onStop. Continue sums guests over the
 * visible rooms, persists the form, stores a SaveSelectInfo in BookingSingleton and replaces this
 * fragment with AvailabilityFragment.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.MonthTimeActivity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.SharePreferences;
import com.calnevio.gpch.android.synxis.Utils.CallBackUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.NetworkUtil;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.calnevio.gpch.android.synxis.Utils.StringUtils;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;

import java.text.ParseException;
import java.util.Calendar;

public class BookingFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; every findViewById in initView and initListent searches
	 * it, so it must be set before those run.
	 */
	public View mainView;
	public Spinner spNight;
	public Spinner spTotalNumAdults;
	public Spinner spTotalNumChildren;
	/**
	 * Night count parsed from the selected sp_night item text by spinnerListener; it becomes 0 if
	 * that text is not an integer.
	 */
	public int selectNumOfNight;
	/**
	 * Arrival and departure strings whose layout depends on the last writer: setUpDateText and
	 * setUpRoom store what they are given, and onActivityResult ends by passing day-month-year
	 * strings.
	 */
	public String startDate;
	public String endDate;
	/**
	 * Set when the calendar screen returns RESULT_OK and cleared in onStop; while true, setUpRoom
	 * leaves startDate and endDate alone so the picked dates survive the preference restore.
	 */
	public boolean isCalender = false;
	public Spinner spNumOfRooms;
	public TextView tvArrvialtime;
	public LinearLayout layoutArrvialtime;
	public LinearLayout layoutDeparturetime;
	public TextView tv_departuretime;
	/**
	 * Per-room counts written only by spinnerListener from the selected item's text; Continue sums
	 * the first N rooms, where N comes from roomNumberSelected.
	 */
	public int Room1Adults;
	public int Room1Children;
	public Spinner spTotalNumAdults2;
	public Spinner spTotalNumChildren2;
	public Spinner spTotalNumAdults3;
	public Spinner spTotalNumChildren3;
	public Spinner spTotalNumAdults4;
	public Spinner spTotalNumChildren4;
	public Spinner spTotalNumAdults5;
	public Spinner spTotalNumChildren5;
	public int Room2Adults;
	public int Room2Children;
	public int Room3Adults;
	public int Room3Children;
	public int Room4Adults;
	public int Room4Children;
	public int Room5Adults;
	public int Room5Children;
	/**
	 * Text of the selected sp_numOfRooms item, such as "3"; it stays empty until that spinner
	 * reports a selection, and then Continue leaves the guest totals unchanged.
	 */
	public String roomNumberSelected = "";
	public LinearLayout layoutRoom1;
	public LinearLayout layoutRoom2;
	public LinearLayout layoutRoom3;
	public LinearLayout layoutRoom4;
	public LinearLayout layoutRoom5;
	public ImageView imgUp;
	/**
	 * Toggle state for the promo code panel: true means the panel is shown with the down icon.
	 */
	public boolean isPressDown;
	public RelativeLayout layout_EnterPromoCode;
	public LinearLayout layoutPromoCode;
	public Button btnContinue;
	/**
	 * Guest totals over the visible rooms, computed on Continue and passed into SaveSelectInfo.
	 */
	public int GuestsOfAdults;
	public int GuestsOfChildrens;
	public EditText edtPromoCode;
	/**
	 * Pairs openCalender with the request-code check in onActivityResult.
	 */
	public static final int REQUEST_CODE = 1;
	/**
	 * Title for the no-network dialog, read from resources when the view is created.
	 */
	public String closeText;
	/**
	 * Set only by setUpDateText when isFirst is true; both calls in this class pass false.
	 */
	public String SaveFirstStartDate;
	public String SaveFirstEndDate;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not resolved
		// against container.
		mainView = inflater.inflate(R.layout.activity_modify, null);
		closeText = getResources().getString(R.string.closeText);
		// initView must run first: setUpDateText below writes to tvArrvialtime, tv_departuretime
		// and spNight, which initView and initListent assign.
		initView();
		startDate = dateFormatUtil.getCurrentDate();
		endDate = dateFormatUtil.getTomorrowDate();
	    // Seeds today to tomorrow with one night; setUpDateText selects the "1" entry of the night
	    // list if present, else index 0. onStart later overwrites these dates from preferences
	    // unless isCalender is set.
	    setUpDateText(startDate, endDate, 1, false);
		return mainView;
	}
	
	
	/**
	 * Looks up the views that later methods use through fields. Listeners are wired only after
	 * those fields are found, and initData then clears BookingSingleton so a rebuilt form starts
	 * without the previous selection.
	 */
	private void initView() {
		CallBackUtils.doCallBackMethod("BookingFragment", 0);
		TextView llyBackHome = (TextView) mainView.findViewById(R.id.tv_title);
		TextView arrvialdate = (TextView) mainView.findViewById(R.id.arrvialdate);
		TextView tvnights = (TextView) mainView.findViewById(R.id.nights);
		TextView departuredate = (TextView) mainView.findViewById(R.id.departuredate);
		TextView numberofrooms = (TextView) mainView.findViewById(R.id.numberofrooms);
		TextView totalNumGuests1 = (TextView) mainView.findViewById(R.id.tv_room1);
		TextView totalNumAdults1 = (TextView) mainView.findViewById(R.id.room1_totalNumAdults);
		TextView totalChildrenlost1 = (TextView) mainView.findViewById(R.id.room1_totalNumChildren);
		TextView totalNum_Guests2 = (TextView) mainView.findViewById(R.id.tv_room2);
		TextView room2totalNumAdults = (TextView) mainView.findViewById(R.id.room2_totalNumAdults);
		TextView room2totalNumChildren = (TextView) mainView.findViewById(R.id.room2_totalChildren);
		TextView totalNum_Gues3 = (TextView) mainView.findViewById(R.id.tv_room3);
		TextView room3totalNumAdults = (TextView) mainView.findViewById(R.id.room3_totalAdults);
		TextView room3totalNumChildren = (TextView) mainView.findViewById(R.id.room3_totalChildren);
		TextView totalNum_Gues4 = (TextView) mainView.findViewById(R.id.tv_room4);
		TextView room4totalNumAdults = (TextView) mainView.findViewById(R.id.room4_totalAdults);
		TextView room4totalNumChildren = (TextView) mainView.findViewById(R.id.room4_totalChildren);
		TextView totalNum_Gues5 = (TextView) mainView.findViewById(R.id.tv_room5);
		TextView room5totalNumAdults = (TextView) mainView.findViewById(R.id.room5_totalAdults);
		TextView room5totalNumChildren = (TextView) mainView.findViewById(R.id.room5_totalChildren);
		TextView tvPromoCode = (TextView) mainView.findViewById(R.id.enterPromoCode);
		TextView promoCode = (TextView) mainView.findViewById(R.id.promoCode);
		tvArrvialtime = (TextView) mainView.findViewById(R.id.tv_arrvialtime);
		layoutArrvialtime = (LinearLayout) mainView.findViewById(R.id.layout_arrvialtime);
		layoutDeparturetime = (LinearLayout) mainView.findViewById(R.id.layout_departuretime);
		tv_departuretime = (TextView) mainView.findViewById(R.id.tv_departuretime);
		layoutRoom1 = (LinearLayout) mainView.findViewById(R.id.layout_room1);
		layoutRoom2 = (LinearLayout) mainView.findViewById(R.id.layout_room2);
		layoutRoom3 = (LinearLayout) mainView.findViewById(R.id.layout_room3);
		layoutRoom4 = (LinearLayout) mainView.findViewById(R.id.layout_room4);
		layoutRoom5 = (LinearLayout) mainView.findViewById(R.id.layout_room5);
		imgUp = (ImageView) mainView.findViewById(R.id.img_up);
		layout_EnterPromoCode = (RelativeLayout) mainView.findViewById(R.id.layout_EnterPromoCode);
		edtPromoCode = (EditText)  mainView.findViewById(R.id.edt_PromoCode);
		layoutPromoCode = (LinearLayout) mainView.findViewById(R.id.layout_PromoCode);
		btnContinue = (Button) mainView.findViewById(R.id.btn_continue);
		// Order matters: initListent attaches click listeners to layoutArrvialtime,
		// layoutDeparturetime, layout_EnterPromoCode and btnContinue, which must be non-null by
		// then.
		initListent();
		initData();
	}
	
	/**
	 * Binds each spinner to a string-array resource and gives each its own spinnerListener
	 * instance. The listener tells spinners apart by parent.getId(), so each spinner's id must
	 * match a case there. All five adult spinners share spTotalNumAdultsList and all child
	 * spinners share spTotalNumChildrenList, so positions mean the same count in every room.
	 */
	private void initListent() {
		spNight = (Spinner) mainView.findViewById(R.id.sp_night);
		ArrayAdapter<CharSequence> adapterSPNightList = ArrayAdapter.createFromResource(getActivity(),
				R.array.spNightList, android.R.layout.simple_spinner_item);
		adapterSPNightList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNight.setAdapter(adapterSPNightList);
		spNight.setOnItemSelectedListener(new spinnerListener());
		
		
		// The room count selection decides which room layouts are visible and how many rooms
		// Continue sums.
		spNumOfRooms = (Spinner) mainView.findViewById(R.id.sp_numOfRooms);
		ArrayAdapter<CharSequence> adapterNumOfRoom = ArrayAdapter.createFromResource(getActivity(),
				R.array.spNumOfRoomsList, android.R.layout.simple_spinner_item);
		adapterNumOfRoom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNumOfRooms.setAdapter(adapterNumOfRoom);
		spNumOfRooms.setOnItemSelectedListener(new spinnerListener());

		// Room 1 counts; rooms 2 to 5 below repeat the same setup with their own ids.
		spTotalNumAdults = (Spinner) mainView.findViewById(R.id.sp_TotalNumAdults);
		ArrayAdapter<CharSequence> adapterTotalNumAdults = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTotalNumAdults.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults.setAdapter(adapterTotalNumAdults);
		spTotalNumAdults.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren = (Spinner) mainView.findViewById(R.id.sp_TotalNumChildren);
		ArrayAdapter<CharSequence> adapterTotalNumChildren = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTotalNumChildren.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren.setAdapter(adapterTotalNumChildren);
		spTotalNumChildren.setOnItemSelectedListener(new spinnerListener());

		spTotalNumAdults2 = (Spinner) mainView.findViewById(R.id.sp_TotalNumAdults2);
		ArrayAdapter<CharSequence> adapterTotalNumAdults2 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTotalNumAdults2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults2.setAdapter(adapterTotalNumAdults2);
		spTotalNumAdults2.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren2 = (Spinner) mainView.findViewById(R.id.sp_TotalNumChildren2);
		ArrayAdapter<CharSequence> adapterTotalNumChildren2 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTotalNumChildren2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren2.setAdapter(adapterTotalNumChildren2);
		spTotalNumChildren2.setOnItemSelectedListener(new spinnerListener());
		
		
		spTotalNumAdults3 = (Spinner) mainView.findViewById(R.id.sp_TotalNumAdults3);
		ArrayAdapter<CharSequence> adapterTotalNumAdults3 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTotalNumAdults3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults3.setAdapter(adapterTotalNumAdults3);
		spTotalNumAdults3.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren3 = (Spinner) mainView.findViewById(R.id.sp_TotalNumChildren3);
		ArrayAdapter<CharSequence> adapterTotalNumChildren3 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTotalNumChildren3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren3.setAdapter(adapterTotalNumChildren3);
		spTotalNumChildren3.setOnItemSelectedListener(new spinnerListener());
		
		
		spTotalNumAdults4 = (Spinner) mainView.findViewById(R.id.sp_TotalNumAdults4);
		ArrayAdapter<CharSequence> adapterTotalNumAdults4 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTotalNumAdults4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults4.setAdapter(adapterTotalNumAdults4);
		spTotalNumAdults4.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren4 = (Spinner) mainView.findViewById(R.id.sp_TotalNumChildren4);
		ArrayAdapter<CharSequence> adapterTotalNumChildren4 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTotalNumChildren4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren4.setAdapter(adapterTotalNumChildren4);
		spTotalNumChildren4.setOnItemSelectedListener(new spinnerListener());
		
		
		spTotalNumAdults5 = (Spinner) mainView.findViewById(R.id.sp_TotalNumAdults5);
		ArrayAdapter<CharSequence> adapterTotalNumAdults5 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTotalNumAdults5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults5.setAdapter(adapterTotalNumAdults5);
		spTotalNumAdults5.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren5 = (Spinner) mainView.findViewById(R.id.sp_TotalNumChildren5);
		ArrayAdapter<CharSequence> adapterTotalNumChildren5 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTotalNumChildren5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren5.setAdapter(adapterTotalNumChildren5);
		spTotalNumChildren5.setOnItemSelectedListener(new spinnerListener());
		
		
		
		// Both date rows open the same calendar screen; its answer arrives in onActivityResult.
		layoutArrvialtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCalender();
			}
		});
		
		layoutDeparturetime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCalender();
			}
		});

		
		// Flips isPressDown on each tap. From false it shows layoutPromoCode with the down icon;
		// from true it hides the panel with the up icon. The first branch overrides the GONE set
		// just above.
		layout_EnterPromoCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutPromoCode.setVisibility(View.GONE);
				if (!isPressDown) {
					isPressDown = true;
					imgUp.setBackgroundResource(R.mipmap.down);
					layoutPromoCode.setVisibility(View.VISIBLE);
				}
				else {
					isPressDown = false;
					layoutPromoCode.setVisibility(View.GONE);
					imgUp.setBackgroundResource(R.mipmap.up);
				}
			}
		});
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
			
				// Closes the keyboard before any dialog or screen change, using the application
				// context for the system service and the promo field's window token.
				hideInput(getActivity().getApplication(), edtPromoCode);
				// Without a network only the dialog is shown; nothing is saved and the screen does
				// not change.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			    	Utils.showMessageDialog(getActivity(), ""+closeText, getResources().getString(R.string.NoInternet));
					return;
				}
				
				// Persists the form first so that returning to this fragment restores it in
				// setUpRoom.
				saveRoomInfo();
				// Sums counts only over the visible rooms. For example, "2" with room 1 at 2
				// adults and 1 child and room 2 at 1 adult and 0 children gives 3 adults and 1
				// child; rooms 3 to 5 are ignored even if their spinners hold values. Any other
				// text leaves the totals at their previous values.
				if (roomNumberSelected.equals("1")) {
					GuestsOfAdults = Room1Adults;
					GuestsOfChildrens = Room1Children;
				}
				else if (roomNumberSelected.equals("2")) {
					GuestsOfAdults = Room1Adults + Room2Adults;
					GuestsOfChildrens= Room1Children+ Room2Children;
				}
				else if (roomNumberSelected.equals("3")) {
					GuestsOfAdults = Room1Adults + Room2Adults + Room3Adults;
					GuestsOfChildrens= Room1Children+ Room2Children + Room3Children;
				}
				else if (roomNumberSelected.equals("4")) {
					GuestsOfAdults = Room1Adults + Room2Adults + Room3Adults + Room4Adults;
					GuestsOfChildrens= Room1Children+ Room2Children + Room3Children + Room4Children;
				}
				else if (roomNumberSelected.equals("5")) {
					GuestsOfAdults = Room1Adults + Room2Adults + Room3Adults + Room4Adults + Room5Adults;
					GuestsOfChildrens= Room1Children+ Room2Children + Room3Children + Room4Children + Room5Children;
				}
				
				
				// Read here, before the field is cleared below, so the trimmed code goes into
				// SaveSelectInfo.
				String promoCode = edtPromoCode.getText().toString().trim();
			
				// Nights are passed as text, and the counts for all five rooms are passed
				// regardless of how many rooms are chosen.
				SaveSelectInfo saveSelectInfo = new SaveSelectInfo(promoCode, startDate, endDate,
						selectNumOfNight+"", roomNumberSelected, GuestsOfAdults, GuestsOfChildrens, 
						Room1Adults, Room1Children, Room2Adults, Room2Children, Room3Adults,
						Room3Children, Room4Adults, Room4Children, Room5Adults, Room5Children, "", "", "", "",null);
				// The selection travels through BookingSingleton; the new fragment is created
				// without arguments.
				BookingSingleton.getInstance().setSelectInfo(saveSelectInfo);
				// Cleared after the code has been saved to preferences and into SaveSelectInfo;
				// setUpRoom does not refill this field.
				edtPromoCode.setText("");
				
				AvailabilityFragment fragment = new AvailabilityFragment();
				// Added to the back stack under "BookingFragment", so Back recreates this
				// fragment's view. onCreateView then clears BookingSingleton again, and onStart
				// restores the form from preferences.
				getActivity().getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("BookingFragment").commit();
			}
		});
	}
	
	/**
	 * Hides the soft keyboard attached to v's window; flag 0 requests no special hide behaviour.
	 */
	private void hideInput (Context context, View v) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Writes the form to PrefrenceUtils for setUpRoom to read back. Room and guest counts are
	 * stored as spinner positions, while nights is stored as the parsed value and later matched
	 * back to a position by its text. The local Room*Adults variables hold positions only and do
	 * not change the fields of the same names, which spinnerListener sets.
	 */
	private void saveRoomInfo() {
		
		// Stores the dates in whatever form startDate and endDate currently hold.
		PrefrenceUtils.saveStartDate(getActivity(), startDate);
		PrefrenceUtils.saveEndDate(getActivity(), endDate);

		GLog.GlogText("saveRoomInfo", "saveRoomInfoendDate" + endDate);
		GLog.GlogText("saveRoomInfo", "saveRoomInfostartDate" + startDate);
		
		PrefrenceUtils.savespNumOfNights(getActivity(), selectNumOfNight);
		int numOfRoom = spNumOfRooms.getSelectedItemPosition();
		PrefrenceUtils.savespNumOfRooms(getActivity(), numOfRoom);
		
		int Room1Adults = spTotalNumAdults.getSelectedItemPosition();
		int room1Children = spTotalNumChildren.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults(getActivity(), Room1Adults);
		PrefrenceUtils.savespTotalNumChildren(getActivity(), room1Children);
		
		int Room2Adults = spTotalNumAdults2.getSelectedItemPosition();
		int room2Children = spTotalNumChildren2.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults2(getActivity(), Room2Adults);
		PrefrenceUtils.savespTotalNumChildren2(getActivity(), room2Children);
		
		
		int Room3Adults = spTotalNumAdults3.getSelectedItemPosition();
		int room3Children = spTotalNumChildren3.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults3(getActivity(), Room3Adults);
		PrefrenceUtils.savespTotalNumChildren3(getActivity(), room3Children);
		
		int Room4Adults = spTotalNumAdults4.getSelectedItemPosition();
		int room4Children = spTotalNumChildren4.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults4(getActivity(), Room4Adults);
		PrefrenceUtils.savespTotalNumChildren4(getActivity(), room4Children);
		
		
		int Room5Adults = spTotalNumAdults5.getSelectedItemPosition();
		int room55Children = spTotalNumChildren5.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults5(getActivity(), Room5Adults);
		PrefrenceUtils.savespTotalNumChildren5(getActivity(), room55Children);
		
		String promoCode = edtPromoCode.getText().toString().trim();
		PrefrenceUtils.savePromoCode(getActivity(), promoCode);
	}
	
	/**
	 * Runs setUpRoom each time the fragment starts, including after the calendar screen or a
	 * back-stack return, so the spinners match saved preferences.
	 */
	@Override
	public void onStart() {
		super.onStart();
		setUpRoom();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Restores saved spinner positions, then the night spinner and the dates. Selections that
	 * change are reported through spinnerListener, which refills the Room* fields,
	 * roomNumberSelected and selectNumOfNight. A changed night selection also recomputes the end
	 * date from startDate.
	 */
	private void setUpRoom() {
		
		int numOfRooms = PrefrenceUtils.readspNumOfRooms(getActivity());
		spNumOfRooms.setSelection(numOfRooms);
		
		int Room1Adults = PrefrenceUtils.readspTotalNumAdults(getActivity());
		int Room1Children = PrefrenceUtils.readspTotalNumChildren(getActivity());
		spTotalNumAdults.setSelection(Room1Adults);
		spTotalNumChildren.setSelection(Room1Children);
		
		int Room2Adults = PrefrenceUtils.readspTotalNumAdults2(getActivity());
		int Room2Children = PrefrenceUtils.readspTotalNumChildren2(getActivity());
		spTotalNumAdults2.setSelection(Room2Adults);
		spTotalNumChildren2.setSelection(Room2Children);
		
		
		int Room3Adults = PrefrenceUtils.readspTotalNumAdults3(getActivity());
		int Room3Children = PrefrenceUtils.readspTotalNumChildren3(getActivity());
		spTotalNumAdults3.setSelection(Room3Adults);
		spTotalNumChildren3.setSelection(Room3Children);
		
		int Room4Adults = PrefrenceUtils.readspTotalNumAdults4(getActivity());
		int Room4Children = PrefrenceUtils.readspTotalNumChildren4(getActivity());
		spTotalNumAdults4.setSelection(Room4Adults);
		spTotalNumChildren4.setSelection(Room4Children);
		
		
		int Room5Adults = PrefrenceUtils.readspTotalNumAdults5(getActivity());
		int Room5Children = PrefrenceUtils.readspTotalNumChildren5(getActivity());
		spTotalNumAdults5.setSelection(Room5Adults);
		spTotalNumChildren5.setSelection(Room5Children);
		
		int numOfNights = PrefrenceUtils.readspNumOfNights(getActivity());
		// Finds the position whose trimmed text equals the saved count; the last match wins, and
		// no match selects index 0. For example, with entries "1", "2" and "3" and a saved 3,
		// position 2 is chosen.
		String[] spNightList = getActivity().getResources().getStringArray(R.array.spNightList);
		int spAssetsNightList = 0;
		for (int i = 0; i < spNightList.length; i++) {
			if (spNightList[i].toString().trim().equals(numOfNights+"")) {
				spAssetsNightList = i;
			}
		}
		
		spNight.setSelection(spAssetsNightList);
		
		
		String startDate = PrefrenceUtils.readStartDate(getActivity());
		String endDate = PrefrenceUtils.readEndDate(getActivity());
		// The value "0-0-0" is treated as no saved dates, and today and tomorrow from the US-form
		// helpers are used instead. In both branches the fields change only when isCalender is
		// false, while the labels below are always drawn from these local values.
		if (startDate.equals("0-0-0")) {
			startDate = dateFormatUtil.getCurrentDateUS();
			endDate = dateFormatUtil.getTomorrowDateUS();
			if (!isCalender) {
				this.startDate = dateFormatUtil.getCurrentDateUS();
				this.endDate = dateFormatUtil.getTomorrowDateUS();
			}	
		}
		else {
			if (!isCalender) {
				this.startDate = startDate;
				this.endDate = endDate;
			}
		}
		
		GLog.GlogText("saveRoomInfo", "setUpRoomstartDate"+startDate);
		GLog.GlogText("saveRoomInfo", "setUpRoomstr_EndDate"+endDate);
		
		// Each string goes through StringUtils.updateDateStr, is parsed to a long and is formatted
		// again for the two labels.
		long longCurrent = dateFormatUtil.getStringToDateDdMmYyyy(StringUtils.updateDateStr(startDate));
		long longTomorrow = dateFormatUtil.getStringToDateDdMmYyyy(StringUtils.updateDateStr(endDate));
		tvArrvialtime.setText(""+dateFormatUtil.getDateToStringDdMmmYyyy(longCurrent));
		tv_departuretime.setText(""+dateFormatUtil.getDateToStringDdMmmYyyy(longTomorrow));
		
	}
	
	
	/**
	 * Stores both date strings into the fields, redraws the two labels and selects the night entry
	 * whose text equals numOfNight. When isFirst is true, the dates are also kept in
	 * SaveFirstStartDate and SaveFirstEndDate. Selecting a different night entry makes
	 * spinnerListener recompute endDate from startDate and that count.
	 */
	public void setUpDateText(String startDate, String endDate, int numOfNight, boolean isFirst) {
		
		if (isFirst) {
			this.SaveFirstStartDate = startDate;
			this.SaveFirstEndDate = endDate;	
		}
		
		this.startDate = startDate;
		this.endDate = endDate;
		long longCurrent = dateFormatUtil.getStringToDateDdMmYyyy(StringUtils.updateDateStr(startDate));
		long longTomorrow = dateFormatUtil.getStringToDateDdMmYyyy(StringUtils.updateDateStr(endDate));
		tvArrvialtime.setText(""+dateFormatUtil.getDateToStringDdMmmYyyy(longCurrent));
		tv_departuretime.setText(""+dateFormatUtil.getDateToStringDdMmmYyyy(longTomorrow));
		
		String[] spNightList = getActivity().getResources().getStringArray(R.array.spNightList);
		int spAssetsNightList = 0;
		// Same lookup as in setUpRoom: the last matching position wins, or 0 if none matches.
		for (int i = 0; i < spNightList.length; i++) {
			if (spNightList[i].toString().trim().equals(numOfNight+"")) {
				spAssetsNightList = i;
			}
		}
		
		spNight.setSelection(spAssetsNightList);
	}
	
	
	/**
	 * Splits each date on '-' and reads the parts as day, month, year in that order, so it expects
	 * day-month-year strings. With fewer than three parts the values stay 0, and a non-numeric
	 * part makes Integer.valueOf throw NumberFormatException.
	 */
	private void SetUpCalendar(String startDate, String endDate) {
		
		String[] startDateSpit = startDate.split("-");
		int start_year = 0;
		int start_month = 0;
		int start_day = 0;
		if (startDateSpit.length >= 3) {
			start_day = Integer.valueOf(startDateSpit[0]);
			start_month = Integer.valueOf(startDateSpit[1]);
			start_year = Integer.valueOf(startDateSpit[2]);
		}
		
		String[] endDateSpit = endDate.split("-");
		int end_year = 0;
		int end_month = 0;
		int end_day = 0;
		if (startDateSpit.length >= 3) {
			end_day = Integer.valueOf(endDateSpit[0]);
			end_month = Integer.valueOf(endDateSpit[1]);
			end_year = Integer.valueOf(endDateSpit[2]);
		}
		
		
		// Writes the six values under start_ and end_ keys whose names match the extras
		// onActivityResult reads from the calendar result.
		SharePreferences sp = new SharePreferences(getActivity());
		sp.updateSp("start_year", start_year);
		sp.updateSp("start_month", start_month);
		sp.updateSp("start_day", start_day);

		
		sp.updateSp("end_year", end_year);
		sp.updateSp("end_month", end_month);
		sp.updateSp("end_day", end_day);
	}
	
	/**
	 * Parses the selected item's trimmed text as an int, leaving 0 when it is not numeric, then
	 * dispatches on the spinner's id. Only the room-count case uses the raw text instead of the
	 * number.
	 */
	public class spinnerListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			String sureNum = parent.getItemAtPosition(position).toString().trim();
			int sureNumRes = 0;
			try {
				sureNumRes = Integer.valueOf(sureNum);
			} catch (Exception e) {
			}
			
			switch (parent.getId()) {
			case R.id.sp_night:	
				selectNumOfNight = sureNumRes;

				GLog.GlogText("selectNumOfNight", "selectNumOfNight"+selectNumOfNight);
				String endDate = null;
				try {
					// If parsing throws, the previous end date and departure text are kept.
					endDate = dateFormatUtil.getNumOfNightDate(startDate, BookingFragment.this.endDate, selectNumOfNight);
					GLog.GlogText("selectNumOfNight", "selectNumOfNightstartDate"+startDate);
					GLog.GlogText("selectNumOfNight", "selectNumOfNightendDate"+BookingFragment.this.endDate);
				} catch (ParseException e) {
					e.printStackTrace();
					break;
				}
				
				// Reached only when getNumOfNightDate succeeded; the label, the field and the
				// stored calendar range are then updated from the new end date.
				long longTomorrow = dateFormatUtil.getStringToDateDdMmYyyy(StringUtils.updateDateStr(endDate));
				tv_departuretime.setText(""+dateFormatUtil.getDateToStringDdMmmYyyy(longTomorrow));
				
				BookingFragment.this.endDate = endDate;
				// Keeps the stored calendar range in step with the chosen night count.
				SetUpCalendar(startDate, endDate);
				
				break;
			case R.id.sp_numOfRooms:	
				// Shows room layouts 1 to N and hides the rest. Text outside "1" to "5" is still
				// stored, but visibility stays unchanged.
				roomNumberSelected = sureNum;
				if (sureNum.equals("1")) {
					layoutRoom1.setVisibility(View.VISIBLE);
					layoutRoom2.setVisibility(View.GONE);
					layoutRoom3.setVisibility(View.GONE);
					layoutRoom4.setVisibility(View.GONE);
					layoutRoom5.setVisibility(View.GONE);
					
				}
				else if (sureNum.equals("2")) {
					layoutRoom1.setVisibility(View.VISIBLE);
					layoutRoom2.setVisibility(View.VISIBLE);
					layoutRoom3.setVisibility(View.GONE);
					layoutRoom4.setVisibility(View.GONE);
					layoutRoom5.setVisibility(View.GONE);
				}
				else if (sureNum.equals("3")) {
					layoutRoom1.setVisibility(View.VISIBLE);
					layoutRoom2.setVisibility(View.VISIBLE);
					layoutRoom3.setVisibility(View.VISIBLE);
					layoutRoom4.setVisibility(View.GONE);
					layoutRoom5.setVisibility(View.GONE);
				}
				else if (sureNum.equals("4")) {
					layoutRoom1.setVisibility(View.VISIBLE);
					layoutRoom2.setVisibility(View.VISIBLE);
					layoutRoom3.setVisibility(View.VISIBLE);
					layoutRoom4.setVisibility(View.VISIBLE);
					layoutRoom5.setVisibility(View.GONE);
				}
				else if (sureNum.equals("5")) {
					layoutRoom1.setVisibility(View.VISIBLE);
					layoutRoom2.setVisibility(View.VISIBLE);
					layoutRoom3.setVisibility(View.VISIBLE);
					layoutRoom4.setVisibility(View.VISIBLE);
					layoutRoom5.setVisibility(View.VISIBLE);
				}
				break;

			// Each count field takes the parsed item text, not the spinner position.
			case R.id.sp_TotalNumAdults:	
				Room1Adults = sureNumRes;
				break;
			case R.id.sp_TotalNumChildren:	
				Room1Children = sureNumRes;
				break;
			case R.id.sp_TotalNumAdults2:	
				Room2Adults = sureNumRes;
				break;
			case R.id.sp_TotalNumChildren2:	
				Room2Children = sureNumRes;
				break;
			case R.id.sp_TotalNumAdults3:	
				Room3Adults = sureNumRes;
				break;
			case R.id.sp_TotalNumChildren3:	
				Room3Children = sureNumRes;
				break;
			case R.id.sp_TotalNumAdults4:	
				Room4Adults = sureNumRes;
				break;
			case R.id.sp_TotalNumChildren4:	
				Room4Children = sureNumRes;
				break;
			case R.id.sp_TotalNumAdults5:	
				Room5Adults = sureNumRes;
				break;
			case R.id.sp_TotalNumChildren5:	
				Room5Children = sureNumRes;
				break;
			default:
				break;
			}
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothingSelect");
		}
		
	}
	
	/**
	 * Clears BookingSingleton's data; initView calls this on every view creation, so an earlier
	 * selection is dropped when the form is rebuilt.
	 */
	public void initData() {
		BookingSingleton.resetData();
	}
	
	
	/**
	 * Starts the calendar screen through the fragment's startActivityForResult, so the reply comes
	 * back to this fragment's onActivityResult with REQUEST_CODE.
	 */
	public void openCalender() {
		Intent intent = new Intent(getActivity(), MonthTimeActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Any other result leaves the dates and isCalender as they were.
			if (resultCode == Activity.RESULT_OK) {
				isCalender = true;
				Calendar now = Calendar.getInstance();
				int start_year = data.getIntExtra("start_year", now.get(Calendar.YEAR));
				int start_month = data.getIntExtra("start_month", now.get(Calendar.MONTH)+1);
				int start_day = data.getIntExtra("start_day", now.get(Calendar.DATE));
				int end_year = data.getIntExtra("end_year", now.get(Calendar.YEAR));
				int end_month = data.getIntExtra("end_month", now.get(Calendar.MONTH)+1);
				int end_day = data.getIntExtra("end_day", now.get(Calendar.DATE)+1);
				
				// Year-month-day strings used only for daysBetween; setUpDateText below replaces
				// the fields with the day-month-year strings.
				startDate  = start_year+"-"+start_month+"-"+start_day;
				endDate    = end_year+"-"+end_month+"-"+end_day;
				
				String setUpDateStrStart = start_day+"-"+start_month+"-"+start_year;
				String setUpDateStrEnd   = end_day+"-"+end_month+"-"+end_year;
				
				// Defaults to one night if either string fails to parse.
				int daysBetween = 1;
				try {
					daysBetween = dateFormatUtil.daysBetween(startDate, endDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				 // Selects the night entry matching daysBetween and redraws the labels.
				 // isCalender, already set above, keeps a later setUpRoom from overwriting these
				 // dates.
				 setUpDateText(setUpDateStrStart, setUpDateStrEnd, daysBetween, false);
			}
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onStop() {
		// Clearing the flag lets the next setUpRoom restore dates from preferences again.
		super.onStop();
		isCalender = false;
	}	

}
