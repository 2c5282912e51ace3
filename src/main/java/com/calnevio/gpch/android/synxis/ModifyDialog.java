/*
 * Runs an Android dialog for changing a room search: arrival and departure dates, nights, one to
 * five rooms with adults and children per room, and a promo code. The constructor inflates the
 * layout, wires views and spinners, creates an AlertDialog and hides it again, then restores the
 * spinner positions saved in preferences; callers later show it with Show(true) and pass dates in
 * through setUpDateText. Spinner picks reach the shared Room and night fields through
 * spinnerListener, and picking a night count also recomputes the departure date and writes it to
 * shared preferences. Continue saves the positions, sums guests over the selected rooms and hands
 * a SaveSelectInfo to the fragment, while back writes the first-chosen dates back to preferences.
 */
package com.calnevio.gpch.android.synxis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.SharePreferences;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;

import java.text.ParseException;

public class ModifyDialog 
{
	/**
	 * Spinners for nights, room count and adults/children of each of the five rooms; all are found
	 * and given adapters in initListent.
	 */
	public Spinner spNight,spNumOfRooms,spTotalNumAdults,spTotalNumChildren
	,spTotalNumAdults2,spTotalNumChildren2,spTotalNumAdults3,spTotalNumChildren3
	,spTotalNumAdults4,spTotalNumChildren4,spTotalNumAdults5,spTotalNumChildren5;
	/**
	 * Trimmed text of the room-count item last reported to spinnerListener; empty until then, and
	 * compared with "1" to "5" both for room visibility and for guest totals.
	 */
	public String roomNumberSelected="";
	public int selectNumOfNight;//选择的间夜
	/**
	 * Per-room guest counts, each written only by spinnerListener from the integer value of the
	 * chosen spinner item, so they keep their last value while a room is hidden.
	 */
	public int  Room1Adults,Room1Children
	,Room2Adults,Room2Children
	,Room3Adults,Room3Children
	,Room4Adults,Room4Children
	,Room5Adults,Room5Children;
	/**
	 * Totals filled by the continue button from the Room fields of the first roomNumberSelected
	 * rooms.
	 */
	public int GuestsOfAdults,GuestsOfChildrens;
	
	//传递过来的日期
	public String SaveFirstStartDate,SaveFirstEndDate;
	/**
	 * Show the arrival and departure dates as given to setUpDateText or recomputed from the night
	 * spinner.
	 */
	public TextView tvArrvialtime,tv_departuretime;
	public ImageView imgUp;
	public RelativeLayout layout_EnterPromoCode;
	public LinearLayout layoutRoom1,layoutRoom2,layoutRoom3,layoutRoom4,layoutRoom5
	,layoutPromoCode,layoutArrvialtime,layoutDeparturetime;
	public EditText edtPromoCode;
	public Button btnContinue;
	public ScrollView myScrollview;
	/**
	 * Toggle for the promo-code panel: true while the panel is shown with the down icon.
	 */
	public boolean isPressDown;
	public ImageButton btBack;
	/**
	 * Current range, kept in the day-month-year form that SetUpCalendar splits; startDate comes
	 * only from setUpDateText, endDate also from the night spinner.
	 */
	public String endDate,startDate;
	public boolean clickToQuit;
	/**
	 * Context used for spinner adapters, string array resources and every preference read and
	 * write.
	 */
	public Context mainActivity;
    public View mainView;
	/**
	 * Dialog built once in the constructor and reused; Show toggles it instead of building a new
	 * one.
	 */
	public AlertDialog ModifyDialog_2;
	public AlertDialog.Builder ModifyBuilder;
	public AvailabilityFragment availabilityFragment;
	public View.OnClickListener listener;

	/**
	 * Watches the promo-code field; of its three callbacks only beforeTextChanged does anything,
	 * and that only writes a log line.
	 */
	public TextWatcher myWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start,int before, int count) 
		{

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
			GLog.GlogText("beforeTextChanged", "beforeTextChanged");
		}
		@Override
		public void afterTextChanged(Editable editable)
		{
			
		}
	};
	
	/**
	 * Assigns nothing, so views, spinners and the dialog stay null with this constructor.
	 */
	public ModifyDialog(Context context) 
	{
		
	}
	/**
	 * Order matters here: views must exist before the dialog takes them as content, and spinners
	 * must exist before setUpRoom selects their positions.
	 */
	public ModifyDialog(Context mainActivity,AvailabilityFragment fragment) {
		this.mainActivity = mainActivity;   
        this.availabilityFragment = fragment;
        
		// Takes the inflater from the fragment's activity, so the fragment must be attached when
		// this runs or getActivity returns null.
		LayoutInflater layoutInflater = availabilityFragment.getActivity().getLayoutInflater();
		mainView = layoutInflater.inflate(R.layout.modifydate, null);
		
		initView();
		
		ModifyBuilder = new AlertDialog.Builder(this.mainActivity); 
		// Builder.show() creates and displays the dialog so its window exists; the next line then
		// replaces the default alert layout with mainView, full width and wrap-content height.
		ModifyDialog_2 = ModifyBuilder.show();
        ModifyDialog_2.getWindow().setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        //清除这两个标志，使对话框中的EditText可以弹出输入法
        ModifyDialog_2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //SOFT_INPUT_ADJUST_RESIZE：输入法弹出时调整窗口大小；SOFT_INPUT_STATE_HIDDEN：默认隐藏输入法
        ModifyDialog_2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Hides the dialog right after setup; it stays built with its content and is shown again
        // only through Show(true).
        ModifyDialog_2.dismiss();
        
        clickToQuit = false;
        
        // Back key handling: the saved first dates are written to preferences before the dialog
        // closes.
        ModifyDialog_2.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
			{
				switch (keyCode) 
				{
				// SaveFirstStartDate and SaveFirstEndDate must already be set by setUpDateText
				// with isFirstUseCalender true, because SetUpCalendar splits them. The listener
				// fires for both key down and key up, so this write runs twice per press.
				case KeyEvent.KEYCODE_BACK:
				{
					SetUpCalendar(SaveFirstStartDate,SaveFirstEndDate); 
					GLog.GlogText("ModifyDialog", "ModifyDialogsetOnKeyListener");
					break;
				}
				}
				// Returning false leaves the key unconsumed, so the dialog's own back handling
				// still cancels it.
				return false;
			}
        });
        // Restores last saved spinner positions; spinnerListener receives those selections and
        // fills the Room fields, roomNumberSelected and room visibility from them.
        setUpRoom();
	}

	/**
	 * Gives each spinner its own adapter over a string array resource and its own spinnerListener,
	 * then wires the date rows, promo toggle, back and continue buttons.
	 */
	private void initListent()
	{
		edtPromoCode.addTextChangedListener(myWatcher);
		
		// Night spinner; its items must be numeric text, because spinnerListener parses them and
		// setUpDateText matches them against a day count.
		spNight = (Spinner)mainView.findViewById(R.id.sp_night);
		ArrayAdapter<CharSequence> adapterTimes =ArrayAdapter.createFromResource(mainActivity, R.array.spNightList, android.R.layout.simple_spinner_item);
		adapterTimes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNight.setAdapter(adapterTimes);
		spNight.setOnItemSelectedListener(new spinnerListener());
		
		// Room-count spinner; items "1" to "5" drive which room layouts are visible and how many
		// rooms are summed on continue.
		spNumOfRooms = (Spinner)mainView.findViewById(R.id.sp_numOfRooms);
		ArrayAdapter<CharSequence> adapterRooms =ArrayAdapter.createFromResource(mainActivity, R.array.spNumOfRoomsList, android.R.layout.simple_spinner_item);
		adapterRooms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNumOfRooms.setAdapter(adapterRooms);
		spNumOfRooms.setOnItemSelectedListener(new spinnerListener());
		
		// The five adult spinners share one array and the five child spinners another, so saved
		// positions mean the same count in every room.
		spTotalNumAdults = (Spinner)mainView.findViewById(R.id.sp_TotalNumAdults);
		ArrayAdapter<CharSequence> adapterTNA =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTNA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults.setAdapter(adapterTNA);
		spTotalNumAdults.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren = (Spinner)mainView.findViewById(R.id.sp_TotalNumChildren);
		ArrayAdapter<CharSequence> adapterTNC =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTNC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren.setAdapter(adapterTNC);
		spTotalNumChildren.setOnItemSelectedListener(new spinnerListener());
		
		
		spTotalNumAdults2 = (Spinner)mainView.findViewById(R.id.sp_TotalNumAdults2);
		ArrayAdapter<CharSequence> adapterTNA2 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTNA2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults2.setAdapter(adapterTNA2);
		spTotalNumAdults2.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren2 = (Spinner)mainView.findViewById(R.id.sp_TotalNumChildren2);
		ArrayAdapter<CharSequence> adapterTNC2 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTNC2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren2.setAdapter(adapterTNC2);
		spTotalNumChildren2.setOnItemSelectedListener(new spinnerListener());
	
		
		spTotalNumAdults3 = (Spinner)mainView.findViewById(R.id.sp_TotalNumAdults3);
		ArrayAdapter<CharSequence> adapterTNA3 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTNA3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults3.setAdapter(adapterTNA3);
		spTotalNumAdults3.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren3 = (Spinner)mainView.findViewById(R.id.sp_TotalNumChildren3);
		ArrayAdapter<CharSequence> adapterTNC3 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTNC3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren3.setAdapter(adapterTNC3);
		spTotalNumChildren3.setOnItemSelectedListener(new spinnerListener());
		
		
		spTotalNumAdults4 = (Spinner)mainView.findViewById(R.id.sp_TotalNumAdults4);
		ArrayAdapter<CharSequence> adapterTNA4 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTNA4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults4.setAdapter(adapterTNA4);
		spTotalNumAdults4.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren4 = (Spinner)mainView.findViewById(R.id.sp_TotalNumChildren4);
		ArrayAdapter<CharSequence> adapterTNC4 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTNC4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren4.setAdapter(adapterTNC4);
		spTotalNumChildren4.setOnItemSelectedListener(new spinnerListener());
		
		
		spTotalNumAdults5 = (Spinner)mainView.findViewById(R.id.sp_TotalNumAdults5);
		ArrayAdapter<CharSequence> adapterTNA5 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumAdultsList, android.R.layout.simple_spinner_item);
		adapterTNA5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumAdults5.setAdapter(adapterTNA5);
		spTotalNumAdults5.setOnItemSelectedListener(new spinnerListener());
		
		spTotalNumChildren5 = (Spinner)mainView.findViewById(R.id.sp_TotalNumChildren5);
		ArrayAdapter<CharSequence> adapterTNC5 =ArrayAdapter.createFromResource(mainActivity, R.array.spTotalNumChildrenList, android.R.layout.simple_spinner_item);
		adapterTNC5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTotalNumChildren5.setAdapter(adapterTNC5);
		spTotalNumChildren5.setOnItemSelectedListener(new spinnerListener());
		
		
		
		// Arrival and departure rows both open the fragment's calendar; new dates come back
		// through setUpDateText.
		layoutArrvialtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				availabilityFragment.openCalender();
			}
		});
		
		layoutDeparturetime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				availabilityFragment.openCalender();
			}
		});
		
		// Flips isPressDown: from false it shows the promo panel with the down icon, from true it
		// hides it with the up icon.
		layout_EnterPromoCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hides the panel first; both branches below then set the final visibility.
				layoutPromoCode.setVisibility(View.GONE);
				if (!isPressDown)
				{
					isPressDown = true;
					imgUp.setBackgroundResource(R.mipmap.down);
					layoutPromoCode.setVisibility(View.VISIBLE);
				}
				else
				{
					isPressDown = false;
					layoutPromoCode.setVisibility(View.GONE);
					imgUp.setBackgroundResource(R.mipmap.up);
				}
			}
		});
		
		// Writes the first-chosen dates back to preferences, then hides the dialog, the same write
		// the back key does.
		btBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SetUpCalendar(SaveFirstStartDate,SaveFirstEndDate); 
				Show(false);
			}
		});
		
		// Continue: positions are saved first, then guest totals are built and the whole selection
		// goes to the fragment.
		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				saveRoomInfo();
				Show(false);
				// Sums only the first roomNumberSelected rooms. Example: "2" with room 1 at 2
				// adults 1 child and room 2 at 1 adult 0 children gives 3 adults and 1 child. Any
				// other text leaves both totals at their previous values, 0 on first use.
				if(roomNumberSelected.equals("1"))
				{
					GuestsOfAdults = Room1Adults;
					GuestsOfChildrens = Room1Children;
				}
				else if(roomNumberSelected.equals("2"))
				{
					GuestsOfAdults = Room1Adults+Room2Adults;
					GuestsOfChildrens = Room1Children+Room2Children;
				}
				else if(roomNumberSelected.equals("3"))
				{
					GuestsOfAdults = Room1Adults+Room2Adults+Room3Adults;
					GuestsOfChildrens = Room1Children+Room2Children+Room3Children;
				}
				else if(roomNumberSelected.equals("4"))
				{
					GuestsOfAdults = Room1Adults+Room2Adults+Room3Adults+Room4Adults;
					GuestsOfChildrens = Room1Children+Room2Children+Room3Children+Room4Children;
				}
				else if(roomNumberSelected.equals("5"))
				{	
					GuestsOfAdults = Room1Adults+Room2Adults+Room3Adults+Room4Adults+Room5Adults;
					GuestsOfChildrens = Room1Children+Room2Children+Room3Children+Room4Children+Room5Children;
				}
				
				// Promo code is trimmed; an untouched field gives an empty string.
				String Promocode= edtPromoCode.getText().toString().trim();
				String selectedNights = selectNumOfNight+"";
				// The last five arguments are passed as four empty strings and null; the fragment
				// receives the object directly.
				SaveSelectInfo saveSelectInfo=new SaveSelectInfo(Promocode,startDate,endDate,selectedNights,roomNumberSelected
						,GuestsOfAdults,GuestsOfChildrens,Room1Adults,Room1Children
						,Room2Adults,Room2Children,Room3Adults,Room3Children
						,Room4Adults,Room4Children,Room5Adults,Room5Children
						,"","","","",null);
				// Clears the field only after its text went into saveSelectInfo and, through
				// saveRoomInfo, into preferences.
				edtPromoCode.setText("");
				availabilityFragment.continuesCheckAvailableRoom(saveSelectInfo);
			}
		});
	}
	/**
	 * Stores spinner positions, not the item values, for the room count and all five rooms, hidden
	 * rooms included, plus the trimmed promo code.
	 */
	private void saveRoomInfo()
	{
		int NumOfRooms = spNumOfRooms.getSelectedItemPosition();
		PrefrenceUtils.savespNumOfRooms(mainActivity, NumOfRooms);
		
		int NumAdults = spTotalNumAdults.getSelectedItemPosition();
		int NumChildren = spTotalNumChildren.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults(mainActivity, NumAdults);
		PrefrenceUtils.savespTotalNumChildren(mainActivity, NumChildren);
		
		int NumAdults2 = spTotalNumAdults2.getSelectedItemPosition();
		int NumChildren2 = spTotalNumChildren2.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults2(mainActivity, NumAdults2);
		PrefrenceUtils.savespTotalNumChildren2(mainActivity, NumChildren2);
		
		int NumAdults3 = spTotalNumAdults3.getSelectedItemPosition();
		int NumChildren3 = spTotalNumChildren3.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults3(mainActivity, NumAdults3);
		PrefrenceUtils.savespTotalNumChildren3(mainActivity, NumChildren3);
		
		int NumAdults4 = spTotalNumAdults4.getSelectedItemPosition();
		int NumChildren4 = spTotalNumChildren4.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults4(mainActivity, NumAdults4);
		PrefrenceUtils.savespTotalNumChildren4(mainActivity, NumChildren4);
		
		int NumAdults5 = spTotalNumAdults5.getSelectedItemPosition();
		int NumChildren5 = spTotalNumChildren5.getSelectedItemPosition();
		PrefrenceUtils.savespTotalNumAdults5(mainActivity, NumAdults5);
		PrefrenceUtils.savespTotalNumChildren5(mainActivity, NumChildren5);
		
		String Promocode= edtPromoCode.getText().toString().trim();
		PrefrenceUtils.savePromoCode(mainActivity, Promocode);
		
	}
	
	/**
	 * 给页面room布局设置上次保存的参数 保持一致
	 */
	private void setUpRoom()
	{
		// Restores by position: a stored index only means the same count while the array resources
		// keep their order and length.
		int NumOfRooms = PrefrenceUtils.readspNumOfRooms(mainActivity);
		spNumOfRooms.setSelection(NumOfRooms);
		
		int NumAdults = PrefrenceUtils.readspTotalNumAdults(mainActivity);
		int NumChildren = PrefrenceUtils.readspTotalNumChildren(mainActivity);
		spTotalNumAdults.setSelection(NumAdults);
		spTotalNumChildren.setSelection(NumChildren);
		
		int NumAdults2 = PrefrenceUtils.readspTotalNumAdults2(mainActivity);
		int NumChildren2 = PrefrenceUtils.readspTotalNumChildren2(mainActivity);
		spTotalNumAdults2.setSelection(NumAdults2);
		spTotalNumChildren2.setSelection(NumChildren2);
		
		int NumAdults3 = PrefrenceUtils.readspTotalNumAdults3(mainActivity);
		int NumChildren3 = PrefrenceUtils.readspTotalNumChildren3(mainActivity);
		spTotalNumAdults3.setSelection(NumAdults3);
		spTotalNumChildren3.setSelection(NumChildren3);
		
		int NumAdults4 = PrefrenceUtils.readspTotalNumAdults4(mainActivity);
		int NumChildren4 = PrefrenceUtils.readspTotalNumChildren4(mainActivity);
		spTotalNumAdults4.setSelection(NumAdults4);
		spTotalNumChildren4.setSelection(NumChildren4);
		
		int NumAdults5 = PrefrenceUtils.readspTotalNumAdults5(mainActivity);
		int NumChildren5 = PrefrenceUtils.readspTotalNumChildren5(mainActivity);
		spTotalNumAdults5.setSelection(NumAdults5);
		spTotalNumChildren5.setSelection(NumChildren5);
		
		String PromoCode=PrefrenceUtils.readPromoCode(mainActivity);
		edtPromoCode.setText(""+PromoCode);
		
	}
	
	/**
	 * Called with a new date range. Only a call with isFirstUseCalender true records the baseline
	 * that back restores; every call updates startDate, endDate and both date labels.
	 */
	public void setUpDateText(String strFirstDay,String strLastDay,int differDays,boolean isFirstUseCalender){
		if (isFirstUseCalender)
		{
			//第一次使用日历的时候才能保存最初选择的日期
			SaveFirstStartDate = strFirstDay;
			SaveFirstEndDate = strLastDay;
		}
		startDate = strFirstDay;
		endDate = strLastDay;
		tvArrvialtime.setText(""+strFirstDay);
		tv_departuretime.setText(""+strLastDay);
		
		// Index of the night item whose trimmed text equals differDays; with items "1", "2", "3"
		// and differDays 3 it becomes 2. With no match it stays 0, and with duplicates the last
		// match wins.
		int setSelNig = 0;
		String nights[] = mainActivity.getResources().getStringArray(R.array.spNightList);
		for (int i = 0; i < nights.length; i++) {
			if(nights[i].toString().trim().equals(""+differDays)){
				setSelNig = i;
			}
		}
		// Selecting a new index makes spinnerListener recompute endDate from startDate and the
		// chosen night count.
		spNight.setSelection(setSelNig);
	}
	
	/**
	 * Called at the end of initView; its body does nothing.
	 */
	public void initData(){
		
	}
	
	/**
	 * 此方法用来给calendar  日期Set   传过来的格式是“05-10-2016”（日-月-年）
	 * @param strFirstDay
	 * @param strLastDay
	 */
	private void SetUpCalendar(String strFirstDay,String strLastDay) 
	{
		// Splits on "-" as day, month, year, so "05-10-2016" gives day 5, month 10, year 2016.
		// Fewer than three parts leaves that date at zero, and a non-numeric part makes
		// Integer.valueOf throw NumberFormatException.
		String[] startday = strFirstDay.split("-");
		int startdayYear = 0,startdayMonth = 0,startdayDay = 0;
		if(startday.length>=3){
			startdayDay = Integer.valueOf(startday[0]);
			startdayMonth = Integer.valueOf(startday[1]);
			startdayYear = Integer.valueOf(startday[2]);
		}
		
		String[] endday = strLastDay.split("-");
		int enddayYear =0,enddayMonth=0,enddayDay=0;
		if(endday.length>=3){
			enddayDay = Integer.valueOf(endday[0]);
			enddayMonth = Integer.valueOf(endday[1]);
			enddayYear = Integer.valueOf(endday[2]);
		}
		
		// Writes the six date parts under fixed keys; any calendar that reads these keys then
		// starts from this range.
		SharePreferences spf = new SharePreferences(mainActivity);
        spf.updateSp("start_year", startdayYear);
        spf.updateSp("start_month", startdayMonth);
        spf.updateSp("start_day", startdayDay);
        spf.updateSp("end_year", enddayYear);
        spf.updateSp("end_month", enddayMonth);
        spf.updateSp("end_day", enddayDay);
		
	}
	
	/**
	 * 显示
	 * 
	 * @param isVisible
	 */
	public void Show(boolean isVisible) {
		// true shows the dialog already built in the constructor; false dismisses it, and the
		// constructor's content stays in place for the next show.
		if (isVisible)
			ModifyDialog_2.show();
		else
			ModifyDialog_2.dismiss();
	}
	
	/**
	 * Looks up every non-spinner view first, because initListent attaches listeners to them and
	 * finds the spinners itself.
	 */
	private void initView()
	{
		myScrollview = (ScrollView)mainView.findViewById(R.id.myScrollview);
		btBack = (ImageButton)mainView.findViewById(R.id.bt_back);
		tvArrvialtime = (TextView)mainView.findViewById(R.id.tv_arrvialtime);
		layoutArrvialtime = (LinearLayout)mainView.findViewById(R.id.layout_arrvialtime);
		layoutDeparturetime = (LinearLayout)mainView.findViewById(R.id.layout_departuretime);
		tv_departuretime = (TextView)mainView.findViewById(R.id.tv_departuretime);
		layoutRoom1 = (LinearLayout)mainView.findViewById(R.id.layout_room1);
		layoutRoom2 = (LinearLayout)mainView.findViewById(R.id.layout_room2);
		layoutRoom3 = (LinearLayout)mainView.findViewById(R.id.layout_room3);
		layoutRoom4 = (LinearLayout)mainView.findViewById(R.id.layout_room4);
		layoutRoom5 = (LinearLayout)mainView.findViewById(R.id.layout_room5);
		imgUp = (ImageView)mainView.findViewById(R.id.img_up);
		layout_EnterPromoCode = (RelativeLayout)mainView.findViewById(R.id.layout_EnterPromoCode);
		edtPromoCode = (EditText)mainView.findViewById(R.id.edt_PromoCode);
		layoutPromoCode = (LinearLayout)mainView.findViewById(R.id.layout_PromoCode);
		btnContinue = (Button)mainView.findViewById(R.id.btn_continue);
		initListent();
		initData();
	}
	
	/**
	 * One listener type for every spinner; it branches on the spinner id, so a spinner given a new
	 * id needs a matching case here.
	 */
	public class spinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Trimmed text of the chosen item; the room-count case uses this text directly, the
			// rest use its integer value.
			String val= parent.getItemAtPosition(position).toString().trim();//option选中的值
			int mVal = 0; 
			// A non-numeric item leaves mVal at 0, so that count is recorded as zero.
			try{ mVal= Integer.valueOf(val); }catch(Exception e){}
		    switch( parent.getId() )
		    {
			    // Room count "n" shows room layouts 1 to n and hides the rest. Text outside "1" to
			    // "5" still goes into roomNumberSelected but leaves visibility unchanged.
			    case R.id.sp_numOfRooms:
			    	//根据选择的房间数显示对应数量的房间布局
			    	roomNumberSelected = val;
			    	if (val.equals("1")) 
			    	{
			    		layoutRoom1.setVisibility(View.VISIBLE);
			    		layoutRoom2.setVisibility(View.GONE);	
			    		layoutRoom3.setVisibility(View.GONE);	
			    		layoutRoom4.setVisibility(View.GONE);	
			    		layoutRoom5.setVisibility(View.GONE);	
					}
			    	else if (val.equals("2"))
					{	
			    		layoutRoom1.setVisibility(View.VISIBLE);
			    		layoutRoom2.setVisibility(View.VISIBLE);
			    		layoutRoom3.setVisibility(View.GONE);	
			    		layoutRoom4.setVisibility(View.GONE);	
			    		layoutRoom5.setVisibility(View.GONE);	
					}
					else if(val.equals("3"))
					{
						layoutRoom1.setVisibility(View.VISIBLE);
			    		layoutRoom2.setVisibility(View.VISIBLE);
			    		layoutRoom3.setVisibility(View.VISIBLE);	
			    		layoutRoom4.setVisibility(View.GONE);	
			    		layoutRoom5.setVisibility(View.GONE);	
					}
					else if(val.equals("4"))
					{
						layoutRoom1.setVisibility(View.VISIBLE);
			    		layoutRoom2.setVisibility(View.VISIBLE);
			    		layoutRoom3.setVisibility(View.VISIBLE);	
			    		layoutRoom4.setVisibility(View.VISIBLE);	
			    		layoutRoom5.setVisibility(View.GONE);	
					}
					else if(val.equals("5"))
					{
						layoutRoom1.setVisibility(View.VISIBLE);
			    		layoutRoom2.setVisibility(View.VISIBLE);
			    		layoutRoom3.setVisibility(View.VISIBLE);	
			    		layoutRoom4.setVisibility(View.VISIBLE);	
			    		layoutRoom5.setVisibility(View.VISIBLE);	
					}
			    	
					break;
					
			    //每戶旅客名单列表 房间1
			    case R.id.sp_TotalNumAdults:
			    	Room1Adults = mVal;
			    	break;
			    case R.id.sp_TotalNumChildren:
			    	Room1Children = mVal;
			    	break;
			    //房间2
			    case R.id.sp_TotalNumAdults2:
			    	Room2Adults= mVal;
			    	break;
			    case R.id.sp_TotalNumChildren2:
			    	Room2Children = mVal;
			    	break; 	  
			    //房间3
			    case R.id.sp_TotalNumAdults3:
			    	Room3Adults= mVal;
			    	break;
			    case R.id.sp_TotalNumChildren3:
			    	Room3Children = mVal;
			    	break;
			    //房间4
			    case R.id.sp_TotalNumAdults4:
			    	Room4Adults= mVal;
			    	break;
			    case R.id.sp_TotalNumChildren4:
			    	Room4Children = mVal;
			    	break;
			    //房间5
			    case R.id.sp_TotalNumAdults5:
			    	Room5Adults= mVal;
			    	break;
			    case R.id.sp_TotalNumChildren5:
			    	Room5Children = mVal;
			    	break;
			    
			    // Night count: stores the number, then derives a new departure date from
			    // startDate, the current endDate and the night count.
			    case R.id.sp_night:
			    	selectNumOfNight = mVal;
					GLog.GlogText("selectNumOfNight", "selectNumOfNight"+selectNumOfNight);
					// This local shadows the field, so getNumOfNightDate receives the current
					// ModifyDialog.this.endDate, and the field is overwritten only afterwards. If
					// parsing fails, the branch ends and the dates stay as they were.
					String endDate = null;
					try {
						//startDate、 end 预定的日期   selectNumOfNight 选择的天数  获取到离店日期
						endDate = dateFormatUtil.getNumOfNightDate(startDate, ModifyDialog.this.endDate, selectNumOfNight);
					} catch (ParseException e) {
						e.printStackTrace();
						break;
					}
					// Runs only after parsing succeeded: updates the label, the field and the
					// preference date keys together so all three agree.
					tv_departuretime.setText(""+endDate);
					ModifyDialog.this.endDate = endDate;
					SetUpCalendar(startDate, endDate); 
					break;
			 default: break;
		    }            
		}
		
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {  System.out.println("nothingSelect");  }
	}
	
}
