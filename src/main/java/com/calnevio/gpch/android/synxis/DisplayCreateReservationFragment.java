/*
 * Shows the summary of a just-created hotel reservation and lets the guest view details, dial the
 * hotel, save the stay to the device calendar, or cancel the booking. onCreateView reads the
 * booking reply held by BookingSingleton. Its HotelReservation and ContactNumber parts arrive as
 * JSON text that may be an array or a single object. From that reply it fills fields that later
 * calls share (dates, guest and room counts, confirmation numbers, calendar description) and wires
 * the buttons. Cancelling runs a chain of dialogs: policy text, agreement, then a
 * confirmation-number dialog that receives this fragment. setConfirmationNum starts an AsyncTask
 * that posts a SOAP cancel request and shows the outcome. insertEventToCalendar writes an event
 * and a reminder through the calendar content provider, using the dates and text saved earlier.
 */
package com.calnevio.gpch.android.synxis;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.synxis.Model.JsonCancelReservation.CancelRule;
import com.calnevio.gpch.android.synxis.Model.JsonCancelReservation.JsonRootCancelReser;
import com.calnevio.gpch.android.synxis.Model.JsonCancelReservation.UniqueID;
import com.calnevio.gpch.android.synxis.Model.JsonCancelReservationError.JsonRootBeanCancelReservationError;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.Comment;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.CompletedReservationInfoDialog;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.ContactNumber;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.GuestCount;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.HotelReservation;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.HotelReservationID;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.PersonName;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.Rate;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.SaveReservationInfo;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.Service;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.Services;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.Telephone;
import com.calnevio.gpch.android.synxis.Utils.CallBackUtils;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.IC;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.NetworkUtil;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.calnevio.gpch.android.synxis.Utils.XmlUtils;
import com.calnevio.gpch.android.synxis.Utils.appendString;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Platform android.app Fragment whose public fields carry state between onCreateView, the dialog
 * listeners, the calendar insert and the cancel task. All of these run on the UI thread except the
 * task's doInBackground.
 */
public class DisplayCreateReservationFragment extends Fragment {
	
	/**
	 * Root view inflated in onCreateView and returned to the framework; it is null until then.
	 */
	public View  mainView = null;

	public String TAG= "DisplayCreate";
    /**
     * Calendar provider URIs for calendars, events and reminders, turned into Uri objects with
     * Uri.parse in insertEventToCalendar.
     */
    public static String calanderURL = "content://com.android.calendar/calendars";
    public static String calanderEventURL = "content://com.android.calendar/events"; 
    public static String calanderRemiderURL = "content://com.android.calendar/reminders"; 
    
    /**
     * Parameters of the cancel request. setConfirmationNum sets all three before starting the
     * task, and doInBackground reads them on the worker thread.
     */
    public String UniqueID = "";
    public String type = "";
    public String ID_Context = "";
    /**
     * Copy of the summary text shown on screen, used as the calendar event description; it stays
     * empty when no reservation was parsed.
     */
    public String saveToCalendarDesc = "";
    /**
     * Reservations parsed from the booking reply. Index 0 supplies the summary, the room count and
     * the cancel policy, while guest counts are summed over every entry.
     */
    public List<HotelReservation> hotelReservationList= new ArrayList<HotelReservation>();
    public List<ContactNumber> ContactNumberList= new ArrayList<ContactNumber>();
    /**
     * RedX confirmation numbers of the first reservation, in reply order. The list is cleared at
     * the start of onCreateView and handed to the confirmation-number dialog when a cancel is
     * agreed to.
     */
    public ArrayList<String> saveConfirmNumberList =new ArrayList<String>();
	/**
	 * Stay start and end strings from the first room rate; they feed the summary text, the night
	 * count and the calendar event times.
	 */
	public String effectiveDate = "";
	public String expireDate = "";
	/**
	 * Collects the values shown by the details dialog; it is created fresh in onCreateView before
	 * any setter runs.
	 */
	public SaveReservationInfo saveReservationInfo;
	public AlertDialog cancelConfirmDialog = null;
	/**
	 * Last step of the cancel chain: the agreement dialog is dismissed and the dialog listing
	 * confirmation numbers opens with this fragment.
	 */
	public View.OnClickListener cancelConfirmDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			cancelConfirmDialog.dismiss();
			new CancelReserConfirmNumDialog(getActivity(), saveConfirmNumberList, DisplayCreateReservationFragment.this).Show(true);
		}
	};

	public AlertDialog subshowCancelPolicyWarningDialog = null;
	/**
	 * Middle step of the chain: dismisses the policy dialog and opens the agreement dialog. That
	 * dialog is stored so the listener above can dismiss it. A failure while building it is
	 * swallowed, and the chain stops there.
	 */
	public View.OnClickListener showCancelPolicyWarningDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			subshowCancelPolicyWarningDialog.dismiss();
			try {
				cancelConfirmDialog = DialogUtils.showDialogWithConfirmContentInCenter(cancelConfirmDialogListener,
						getActivity(), ""+ CancelReservationText, "" + confirmReadAndAgreeText, ""+ confirmText);
			}catch (Exception e){}
		}
	};
	/**
	 * Localised labels and messages, all loaded from resources at the start of onCreateView.
	 * Dialogs and the task read them later, so they stay null until the view is created.
	 */
	public String closeText;
	public String RoomCancelPenaltyText;
	public String PenaltyAmoutText;
	public String AddOnCancelPenaltyText;
	public String CancellationPolicyText;
	public String warningText;
	public String reservationCannotCancelledText;
	public String CancelReservationText;
	public String confirmReadAndAgreeText;
	public String confirmText;
	public String processUnacceptableText;
	public String CancellationConfirmedText;
	public String reservationCancelledText;
	public String alreadyCancelledText;
	public String noCalendarAccountsText;
	public String SaveToCalendarUnSuText;
	public String SaveToCalendarSuText;
	public String ConfirmationNumColonText;
	public String NameColonText;
	public String CountryColonText;
	public String DateColonText;
	public String toText;
	public String RatePlanColonText;
	public String RoomTypeColonText;
	public String NumOfRoomsColonText;
	public String AdultsColonText;
	public String AdultColonText;
	public String ChildrenColonText;
	public String ChildColonText;
	public String PhoneNumColonText;
	public String EmailColonText;
	public String TelColonText;

	/**
	 * Cancel policy texts, keyed by room penalty description or by add-on title; both maps are
	 * refilled on each showCancelPolicyDialog call. HashMap iteration order is unspecified, so
	 * policy lines can appear in any order.
	 */
	public HashMap<String, String> saveAddOnCancelPolicy = new HashMap<String, String>();
	public HashMap<String, String> saveRoomCancelPolicy = new HashMap<String, String>();
	/**
	 * Totals filled by getNumOfRooms and getGuestCount. They start at zero and this class only
	 * adds to them.
	 */
	public int adultCount = 0 ;
	public int childCount = 0 ;
	public int numOfRooms  = 0;
	/**
	 * Created in the task's onPreExecute and hidden on its result and failure paths; the
	 * background failure path hides it through runOnUiThread.
	 */
	public LoadingDialog loadingDialog = null;

	/**
	 * Builds the summary screen, and the order of steps matters. Labels are loaded first and
	 * confirmation numbers cleared, then the reply is parsed. getNumOfRooms runs before the room
	 * count is saved, and getGuestCount runs before the adult and child labels are chosen. When no
	 * reservation can be parsed, the view is returned with its text unfilled. In that case only
	 * the Save to calendar button has a listener.
	 */
	@SuppressWarnings("WrongConstant")
	@Override 
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the layout's root are not applied by
		// this call.
		mainView  = inflater.inflate(R.layout.fragment_display_create_reservation, null);
		closeText = getResources().getString(R.string.closeText);
		RoomCancelPenaltyText = getResources().getString(R.string.RoomCancelPenaltyText);
		PenaltyAmoutText = getResources().getString(R.string.PenaltyAmoutText);
		AddOnCancelPenaltyText = getResources().getString(R.string.AddOnCancelPenaltyText);
		CancellationPolicyText = getResources().getString(R.string.CancellationPolicyText);
		warningText =  getResources().getString(R.string.warningText);
		reservationCannotCancelledText = getResources().getString(R.string.reservationCannotCancelledText);
		CancelReservationText = getResources().getString(R.string.CancelReservationText);
		confirmReadAndAgreeText = getResources().getString(R.string.confirmReadAndAgreeText);
		confirmText = getResources().getString(R.string.confirmText);
		processUnacceptableText = getResources().getString(R.string.processUnacceptableText); 
		CancellationConfirmedText = getResources().getString(R.string.CancellationConfirmedText); 
		reservationCancelledText = getResources().getString(R.string.reservationCancelledText);
		alreadyCancelledText = getResources().getString(R.string.alreadyCancelledText);
		noCalendarAccountsText = getResources().getString(R.string.noCalendarAccountsText);
		SaveToCalendarUnSuText = getResources().getString(R.string.SaveToCalendarUnSuText);
		SaveToCalendarSuText = getResources().getString(R.string.SaveToCalendarSuText);
		ConfirmationNumColonText = getResources().getString(R.string.ConfirmationNumColonText);
		NameColonText = getResources().getString(R.string.NameColonText);
		CountryColonText = getResources().getString(R.string.CountryCColonText);
		DateColonText = getResources().getString(R.string.DateColonText);
		toText = getResources().getString(R.string.toText);
		RatePlanColonText = getResources().getString(R.string.RatePlanColonText);
		RoomTypeColonText = getResources().getString(R.string.RoomTypeColonText);
		NumOfRoomsColonText = getResources().getString(R.string.NumOfRoomsColonText);
		AdultsColonText = getResources().getString(R.string.AdultsColonText);
		AdultColonText = getResources().getString(R.string.AdultColonText);
		ChildrenColonText = getResources().getString(R.string.ChildrenColonText);
		ChildColonText = getResources().getString(R.string.ChildColonText);
		PhoneNumColonText = getResources().getString(R.string.PhoneNumColonText);
		EmailColonText = getResources().getString(R.string.EmailColonText);
		TelColonText = getResources().getString(R.string.TelColonText);
		
		// Cleared so that building the view again starts from an empty list before the loop below
		// adds numbers.
		saveConfirmNumberList.clear();
		// show warnings returned with the created reservation
		try{
			// Warnings passed in the arguments under CreateReservationWarnings are shown in a
			// dialog with an empty click listener. Missing arguments or an absent key end in the
			// empty catch, and the screen still builds.
			Bundle bundle = getArguments();
			String CreateReservationWarnings = bundle.getString("CreateReservationWarnings");
			if(!CreateReservationWarnings.equals("") && CreateReservationWarnings != null){
				DialogUtils.showWarningDialog(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				}, getActivity(), "Warning", CreateReservationWarnings);
			}
		}catch(Exception e){
		}
		CallBackUtils.doCallBackMethod("DisplayCreateReservationFragment", 0);
		saveReservationInfo = new SaveReservationInfo();
		
		TextView	tv_title = (TextView)mainView.findViewById(R.id.tv_title);
		TextView	tv_reservationInfo = (TextView)mainView.findViewById(R.id.textView1);
		TextView	tv_companyInfo = (TextView)mainView.findViewById(R.id.tv_companyInfo);
		TextView	tv_companyContacts = (TextView)mainView.findViewById(R.id.tv_companyContacts);
		
		Button cancelReservationBtn= (Button)mainView.findViewById(R.id.btn_cancelReser);
		Button detailsBtn= (Button)mainView.findViewById(R.id.btn_details);
		Button saveToCalendarBtn= (Button)mainView.findViewById(R.id.btn_SaveToCalendar);
		saveToCalendarBtn.setOnClickListener(new View.OnClickListener() {
			// request calendar permissions; the event is inserted once they are granted
			@Override
			public void onClick(View v) {
				// Because ActivityCompat is given the activity, the result goes to the host
				// activity's onRequestPermissionsResult with request code IC.SaveToCalendar, not
				// to this fragment.
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR},
						IC.SaveToCalendar);
			}
		});
		Button doneBtn= (Button)mainView.findViewById(R.id.btn_done);

		try{
			// HotelReservation is held as raw JSON text: a leading '[' means several reservations
			// and '{' means one. Any other start, or any break in this getter chain, leaves the
			// list empty.
			String HotelReservationResult = BookingSingleton.getInstance().getJsonRootReservationBean().getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getHotelReservations().getHotelReservation();
			if(HotelReservationResult.startsWith("[")){
				List<HotelReservation> subHotelReservationList = JSON.parseArray(HotelReservationResult, HotelReservation.class);
				hotelReservationList = subHotelReservationList;
			}else if(HotelReservationResult.startsWith("{")){
				HotelReservation andhotelReservation = 	JSON.parseObject(HotelReservationResult, HotelReservation.class);
				if(andhotelReservation!=null){
					hotelReservationList.add(andhotelReservation);
				}
			}
		}catch(Exception e){}


		if(hotelReservationList!=null && hotelReservationList.size()>0){
			
			
			HotelReservation hotelReservation = hotelReservationList.get(0);
			
			// Must run before setNumOfRoom below, which stores the count it produces.
			getNumOfRooms();
			
			
			String CreateDateTime = hotelReservation.getCreateDateTime().trim().toString();
			dateFormatUtil mDateFormatUtil = new dateFormatUtil();
			mDateFormatUtil.ParseDateOfTimeZoneFormat(CreateDateTime);
			
			
			PersonName   subGuestName = hotelReservation.getResGuests().getResGuest().getProfiles().getProfileInfo().getProfile().getCustomer().getPersonName();
			// Prefix and given name are joined with no space, then a space and the surname; for
			// example, prefix P, given name G and surname S give "PG S".
			String guestName = subGuestName.getNamePrefix()+subGuestName.getGivenName()+" "+subGuestName.getSurname();
			
			Telephone  subTelephone = hotelReservation.getResGuests().getResGuest().getProfiles().getProfileInfo().getProfile().getCustomer().getTelephone();
			
			String phoneNumber = "";
			// The phone stays empty when the customer has no Telephone element.
			if(subTelephone !=null){
				phoneNumber = subTelephone.getPhoneNumber();
			}
			String email = hotelReservation.getResGuests().getResGuest().getProfiles().getProfileInfo().getProfile().getCustomer().getEmail();
			String roomStwyRomDescriptionName = hotelReservation.getRoomStays().getRoomStay().getRoomTypes().getRoomType().getRoomDescription().getName();
			
			
			String RoomStayRoomRomTypeCode = hotelReservation.getRoomStays().getRoomStay().getRoomTypes().getRoomType().getRoomTypeCode();
			String RoomStayRoomRatePlanName = hotelReservation.getRoomStays().getRoomStay().getRatePlans().getRatePlan().getRatePlanName();
			String RoomStayRoomRatePlanCode = hotelReservation.getRoomStays().getRoomStay().getRatePlans().getRatePlan().getRatePlanCode();
			Rate RoomStayRoomRates = hotelReservation.getRoomStays().getRoomStay().getRoomRates().getRoomRate().getRates().getRate();
			
			String numberOfUnits = ""+hotelReservation.getRoomStays().getRoomStay().getRoomTypes().getRoomType().getNumberOfUnits();
			hotelReservation.getResGuests().getResGuest().getProfiles().getProfileInfo().getProfile().getCustomer().getBirthDate();
			String cityName = "";
			// The address may be missing, so only the city lookup is guarded; it falls back to
			// empty.
			try{
				cityName = hotelReservation.getResGuests().getResGuest().getProfiles().getProfileInfo().getProfile().getCustomer().getAddress().getCityName();
			}catch(Exception e){}
			
			List<HotelReservationID> subHotelReservationID = hotelReservation.getResGlobalInfo().getHotelReservationIDs().getHotelReservationID();
			String confirmationNum = "";
			// Collects RedX IDs of type 14 or 26. Each match is placed in front of the text built
			// so far, so IDs A then B display as "B  A  ", while saveConfirmNumberList keeps the
			// order A, B.
			for(int i=0;i<subHotelReservationID.size();i++){
				
				int ResID_Type = subHotelReservationID.get(i).getResID_Type();
				String ResID_Source = subHotelReservationID.get(i).getResID_Source();
				if((ResID_Type == 14 && ResID_Source.equals("RedX"))|| (ResID_Type == 26 && ResID_Source.equals("RedX")) ){
					confirmationNum =  subHotelReservationID.get(i).getResID_Value()+"  "+confirmationNum;
					saveConfirmNumberList.add(subHotelReservationID.get(i).getResID_Value());
				}
			}
			
			
			 // Dates are taken from the first room rate and stored as given, with no reformatting.
			 effectiveDate = hotelReservation.getRoomStays().getRoomStay().getRoomRates().getRoomRate().getEffectiveDate();
			 expireDate = hotelReservation.getRoomStays().getRoomStay().getRoomRates().getRoomRate().getExpireDate();
			 saveReservationInfo.setStartDate(effectiveDate);
			 saveReservationInfo.setEndDate(expireDate);
			saveReservationInfo.setNumOfRoom(""+numOfRooms);
			int numOfNight = 0;
			// Nights between the two dates; a parse failure leaves the count at 0.
			try {
				numOfNight = dateFormatUtil.daysBetween(effectiveDate, expireDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			saveReservationInfo.setNumOfNight(""+numOfNight);
			// Must run before the label choice below, which reads adultCount and childCount.
			getGuestCount();
			
			saveReservationInfo.setRoomTypeCode(RoomStayRoomRomTypeCode);
			saveReservationInfo.setRoomTypeName(roomStwyRomDescriptionName);
			saveReservationInfo.setRatePlanName(RoomStayRoomRatePlanName);
			saveReservationInfo.setRatePlanCode(RoomStayRoomRatePlanCode);
			saveReservationInfo.setRate(RoomStayRoomRates);
			// Add-on services are stored only when the reply has a Services element.
			if(null!=hotelReservation.getServices()){
				List<Service> subService = hotelReservation.getServices().getService();
				saveReservationInfo.setSaveAddOnServiceList(subService);
			}
			try{
			// Double quotes are stripped from the name, city and email before display, and a null
			// city or email becomes empty.
			if(guestName != null && !guestName.equals("")){
				guestName = guestName.replace("\"","");
			}else{
				guestName = "";
			}
			if(cityName != null ){
				cityName = cityName.replace("\"","");
			}else{
				cityName = "";
			}
			}catch(Exception e){ }
			GLog.GlogText("emailaa", "emailaa"+email);
			if(email != null ){
				email = email.replace("\"","");
			}else{
				email = "";
			}
			String bookingTexts = "";
			if(childCount<=1){
				bookingTexts = ConfirmationNumColonText+confirmationNum+"\n"
						+NameColonText+guestName+"\n"
						+CountryColonText+cityName+"\n"
						+DateColonText+effectiveDate+toText+expireDate+"\n"
						+RatePlanColonText+RoomStayRoomRatePlanName+"\n"
						+RoomTypeColonText+roomStwyRomDescriptionName+"\n"
						+NumOfRoomsColonText+numberOfUnits+"\n"
						+AdultsColonText+adultCount+"\n"
						+ ChildColonText + childCount + "\n"
						+PhoneNumColonText+phoneNumber+"\n"
						+EmailColonText+email+"\n";
			}else{
				bookingTexts = ConfirmationNumColonText+confirmationNum+"\n"
						+NameColonText+guestName+"\n"
						+CountryColonText+cityName+"\n"
						+DateColonText+effectiveDate+toText+expireDate+"\n"
						+RatePlanColonText+RoomStayRoomRatePlanName+"\n"
						+RoomTypeColonText+roomStwyRomDescriptionName+"\n"
						+NumOfRoomsColonText+numberOfUnits+"\n"
						+AdultsColonText+adultCount+"\n"
						+ChildrenColonText+childCount+"\n"
						+PhoneNumColonText+phoneNumber+"\n"
						+EmailColonText+email+"\n";
			}
			
			// Labels follow the counts: AdultColonText when adultCount is at most 1 and
			// AdultsColonText otherwise, and likewise ChildColonText or ChildrenColonText for
			// childCount. For example, 2 adults and 0 children give AdultsColonText and
			// ChildColonText. The rooms line shows the reply's NumberOfUnits, not numOfRooms.
			if(adultCount<=1){
				if(childCount<=1){
					bookingTexts = ConfirmationNumColonText+confirmationNum+"\n"
							+NameColonText+guestName+"\n"
							+CountryColonText+cityName+"\n"
							+DateColonText+effectiveDate+toText+expireDate+"\n"
							+RatePlanColonText+RoomStayRoomRatePlanName+"\n"
							+RoomTypeColonText+roomStwyRomDescriptionName+"\n"
							+NumOfRoomsColonText+numberOfUnits+"\n"
							+AdultColonText+adultCount+"\n"
							+ ChildColonText + childCount + "\n"
							+PhoneNumColonText+phoneNumber+"\n"
							+EmailColonText+email+"\n";
				}else{
					bookingTexts = ConfirmationNumColonText+confirmationNum+"\n"
							+NameColonText+guestName+"\n"
							+CountryColonText+cityName+"\n"
							+DateColonText+effectiveDate+toText+expireDate+"\n"
							+RatePlanColonText+RoomStayRoomRatePlanName+"\n"
							+RoomTypeColonText+roomStwyRomDescriptionName+"\n"
							+NumOfRoomsColonText+numberOfUnits+"\n"
							+AdultColonText+adultCount+"\n"
							+ChildrenColonText+childCount+"\n"
							+PhoneNumColonText+phoneNumber+"\n"
							+EmailColonText+email+"\n";
				}
			}else{
				if(childCount<=1){
					bookingTexts = ConfirmationNumColonText+confirmationNum+"\n"
							+NameColonText+guestName+"\n"
							+CountryColonText+cityName+"\n"
							+DateColonText+effectiveDate+toText+expireDate+"\n"
							+RatePlanColonText+RoomStayRoomRatePlanName+"\n"
							+RoomTypeColonText+roomStwyRomDescriptionName+"\n"
							+NumOfRoomsColonText+numberOfUnits+"\n"
							+AdultsColonText+adultCount+"\n"
							+ ChildColonText + childCount + "\n"
							+PhoneNumColonText+phoneNumber+"\n"
							+EmailColonText+email+"\n";
				}else{
					bookingTexts = ConfirmationNumColonText+confirmationNum+"\n"
							+NameColonText+guestName+"\n"
							+CountryColonText+cityName+"\n"
							+DateColonText+effectiveDate+toText+expireDate+"\n"
							+RatePlanColonText+RoomStayRoomRatePlanName+"\n"
							+RoomTypeColonText+roomStwyRomDescriptionName+"\n"
							+NumOfRoomsColonText+numberOfUnits+"\n"
							+AdultsColonText+adultCount+"\n"
							+ChildrenColonText+childCount+"\n"
							+PhoneNumColonText+phoneNumber+"\n"
							+EmailColonText+email+"\n";
				}
			}
			
			
			
			
			
			tv_reservationInfo.setText(bookingTexts);
			// Read back from the view, so the calendar description is exactly the displayed text.
			saveToCalendarDesc = tv_reservationInfo.getText().toString();
			
			
			String Name = hotelReservation.getRoomStays().getRoomStay().getBasicPropertyInfo().getHotelName();
			String AddressLine = hotelReservation.getRoomStays().getRoomStay().getBasicPropertyInfo().getAddress().getAddressLine();
			// Taken from the address's postal code and printed after " S" in the hotel info line.
			String CountryCode = hotelReservation.getRoomStays().getRoomStay().getBasicPropertyInfo().getAddress().getPostalCode();
			String subContactNumber = hotelReservation.getRoomStays().getRoomStay().getBasicPropertyInfo().getContactNumbers().getContactNumber();
			// ContactNumber also arrives as JSON text, either an array or a single object; a parse
			// failure leaves the list as it was.
			try{
				if(subContactNumber.startsWith("[")){
					List<ContactNumber> subContactNumbers = JSON.parseArray(subContactNumber, ContactNumber.class);
					ContactNumberList = subContactNumbers;
				}else if(subContactNumber.startsWith("{")){
					ContactNumber subContactNumbers = JSON.parseObject(subContactNumber, ContactNumber.class);
					if(subContactNumbers !=null){
						ContactNumberList.add(subContactNumbers);
					}
				}
			}catch(Exception e){}
			
			String phoneNum = "";
			// Picks the default contact. If several are marked default the last one wins, and if
			// none is, the number stays empty.
			for(int i=0;i<ContactNumberList.size();i++){
				if(ContactNumberList.get(i).getDefaultInd()){
					phoneNum = ContactNumberList.get(i).getPhoneNumber();
				}
			}
						
			// Hotel info has three lines: the name; the address line with " S" and the postal
			// code; and a fixed contact address.
			String CompanyInfoText= Name+"\n"+AddressLine+" S"+CountryCode+"\n"+"info@hotel.example";
			tv_companyInfo.setText(CompanyInfoText);
			
			final String phoneNumberFinal =phoneNum;
			// The dial intent uses the number as received; only the displayed copy is reformatted.
			// Dashes are removed and one is inserted after the first two characters, e.g.
			// "12-345-678" becomes "12-345678"; a shorter number is shown as it is.
			phoneNum = phoneNum.replace("-", "");
			StringBuffer subphoneNumberBuffer = new StringBuffer();
			if (phoneNum.length() >= 2) {
			 subphoneNumberBuffer.append(phoneNum.substring(0, 2));
			 subphoneNumberBuffer.append("-");
			}
			 // Math.min keeps the start index inside the string, so an empty or one-character
			 // number is appended whole.
			 subphoneNumberBuffer.append(phoneNum.substring(Math.min(2, phoneNum.length()), phoneNum.length()));
			
			tv_companyContacts.setText(TelColonText+""+subphoneNumberBuffer.toString());
			tv_companyContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phoneNumberFinal);
					intent.setData(data);
					startActivity(intent);
				}
			});
      
		
			detailsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the collected info and the full reservation list to the details
					// dialog.
					new CompletedReservationInfoDialog(getActivity(), saveReservationInfo, hotelReservationList).Show(true);
				}
			});

			cancelReservationBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a network, a message is shown and nothing further happens: no policy
					// dialog and no request.
					if(!NetworkUtil.isNetworkAvailable(getActivity())){
						Utils.showMessageDialog(getActivity(),""+ closeText, getResources().getString(R.string.NoInternet));

					}else {
						showCancelPolicyDialog();
					}
				}
			});

			doneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Done closes the host activity, not only this fragment.
					getActivity().finish();
				}
			});

		}

		return mainView;
	}

	/**
	 * First step of cancelling, using only the first reservation. When TPA_Extensions marks the
	 * reservation cancellable, this gathers the room penalty text and amount plus one penalty per
	 * add-on title. It then builds the policy text and shows it in a warning dialog whose listener
	 * starts the agreement step. Otherwise it shows a warning that the reservation cannot be
	 * cancelled. Both maps are cleared first so repeated taps do not accumulate entries.
	 */
	public void showCancelPolicyDialog() {

		//1.room cancel policy
		saveAddOnCancelPolicy.clear();
		saveRoomCancelPolicy.clear();

		if(hotelReservationList.get(0).getTPA_Extensions().getResStatus().getIsCancellable()){
		String mainCancelText = hotelReservationList.get(0).getRoomStays().getRoomStay().getCancelPenalties().getCancelPenalty().getPenaltyDescription().getText();
		double AmountPrice = hotelReservationList.get(0).getRoomStays().getRoomStay().getCancelPenalties().getCancelPenalty().getAmountPercent().getAmount();
		// The room penalty amount is formatted by doubleUtils and later printed with " SGD"
		// appended.
		String finalAmountPrice = doubleUtils.TwoDecimalFormat(AmountPrice);
		saveRoomCancelPolicy.put(mainCancelText, finalAmountPrice);
		//2.subservice cancel policy
		
		Services services =hotelReservationList.get(0).getServices();
		if(services != null){
			GLog.GlogText("Cancelservices1", "Cancelservices1"+services);
			List<Service> serviceList = services.getService();
			GLog.GlogText("CancelserviceList", "CancelserviceList"+serviceList.size());
			for(int i = 0;i<serviceList.size();i++){
				// Each service is read in its own try, so a service missing comments or a cancel
				// penalty is skipped without stopping the rest.
				try{
					List<Comment> commentList = serviceList.get(i).getServiceDetails().getComments().getComment();
					String serviceDetailsCancelPenaltyText = serviceList.get(i).getServiceDetails().getCancelPenalties().getCancelPenalty().getPenaltyDescription().getText();
					for(int j = 0;j<commentList.size();j++){
						String name = commentList.get(j).getName();
						String Text = commentList.get(j).getText();
						// Only comments named Title supply the key. The first service with a given
						// title keeps its penalty text, and later duplicates are ignored.
						if(name.equals("Title")){
							if(!saveAddOnCancelPolicy.containsKey(Text)){
								saveAddOnCancelPolicy.put(Text, serviceDetailsCancelPenaltyText);
							}
						}
					}
				}catch(Exception e){}
				
				
			}
		}
		
		StringBuffer content2TextBuffer = new StringBuffer();
		content2TextBuffer.append(RoomCancelPenaltyText+"\n");
		// Room section: a header, then each entry as its description with HTML markup removed by
		// Html.fromHtml, the penalty label, the amount and " SGD", followed by a blank line.
		for (Map.Entry<String,String> entry: saveRoomCancelPolicy.entrySet()) {
			
			String key = entry.getKey();
			String Text = entry.getValue();
			content2TextBuffer.append(Html.fromHtml(key).toString()+PenaltyAmoutText+Text+" SGD\n");
			content2TextBuffer.append("\n");
		}
		
		// The add-on header is written only when at least one add-on penalty was found; each
		// add-on then prints as "title: penalty text".
		if(saveAddOnCancelPolicy.size()>0){
			content2TextBuffer.append(AddOnCancelPenaltyText+"\n");
			
		}
		
		for (Map.Entry entry: saveAddOnCancelPolicy.entrySet()) {
			
			String key = (String) entry.getKey();
			String Text = (String) entry.getValue();
			content2TextBuffer.append(key+": "+Text+"\n");
		} 
		
		try {
			// The dialog is stored so its listener can dismiss it; a failure while showing it is
			// swallowed.
			if(showCancelPolicyWarningDialogListener != null){
				subshowCancelPolicyWarningDialog = DialogUtils.showCancelPolicyWarningDialog(showCancelPolicyWarningDialogListener,
						getActivity(), CancellationPolicyText, content2TextBuffer.toString());
			}
		}catch (Exception e){}

		}else{
			// Non-cancellable reservation: a simple dialog whose message starts with a newline,
			// and no further step.
			DialogUtils.showSimpleDialog(getActivity(), ""+ warningText, "\n" + "" + reservationCannotCancelledText);
		}
	}

	/**
	 * Adds up the GuestCount entries of every reservation by age code and stores the totals on
	 * saveReservationInfo; codes other than 10 and 8 are ignored. For example, 10:2 and 8:1 in one
	 * stay plus 10:1 in another give 3 adults and 1 child.
	 */
	private void getGuestCount(){
		for(int i = 0;i<hotelReservationList.size();i++ ){
			List<GuestCount> guestCount = hotelReservationList.get(i).getRoomStays().getRoomStay().getGuestCounts().getGuestCount();
			for(int j = 0;j<guestCount.size();j++){
				// AgeQualifyingCode 10 = adult, 8 = child
				String AgeQualifyingCode = guestCount.get(j).getAgeQualifyingCode();
				int Count = guestCount.get(j).getCount();
				if(AgeQualifyingCode.equals("10")){
					adultCount = adultCount+Count;
				}else if(AgeQualifyingCode.equals("8")){
					childCount = childCount+Count;
				}
				
			}
		}
		saveReservationInfo.setGuestsOfAdults(adultCount);
		saveReservationInfo.setGuestsOfChildrens(childCount);
	}
	
	/**
	 * Counts the first reservation's IDs with the same test as the confirmation loop in
	 * onCreateView: source RedX and type 14 or 26. numOfRooms therefore matches how many numbers
	 * that loop puts in saveConfirmNumberList; for example, IDs 14/RedX, 26/RedX and 14/other give
	 * 2.
	 */
	private void getNumOfRooms(){
		List<HotelReservationID> subHotelReservationID = hotelReservationList.get(0).getResGlobalInfo().getHotelReservationIDs().getHotelReservationID();
		for(int i=0;i<subHotelReservationID.size();i++){
			int ResID_Type = subHotelReservationID.get(i).getResID_Type();
			String ResID_Source = subHotelReservationID.get(i).getResID_Source();
			if((ResID_Type == 26 || ResID_Type == 14 ) && ResID_Source.equals("RedX") ){
				numOfRooms ++;
			}
		}
	}

	/**
	 * Builds the cancel request from the confirmation number held in BookingSingleton, not from
	 * saveConfirmNumberList, then starts the task. The three fields must be set before execute
	 * because doInBackground reads them.
	 */
	public void setConfirmationNum(){
		String confirmationNum =  BookingSingleton.getInstance().getConfirmNumber();
		GLog.GlogText("confirmationNum", "setConfirmationNum"+confirmationNum);
		type = "14";
		UniqueID = confirmationNum;
		ID_Context = "CrsConfirmNumber";

		cancelCreateReservationTask cancelCreateReservationTask = new cancelCreateReservationTask();
		cancelCreateReservationTask.execute();
	}
	
	 /**
	  * Adds the stay to the device calendar. It picks a calendar from the provider, then inserts
	  * an event with a fixed title and location that spans effectiveDate to expireDate, with
	  * saveToCalendarDesc as its description. It then adds a reminder to that event and shows a
	  * success toast. Calendar read and write permission is needed; the Save to calendar button
	  * requests it.
	  */
	 public void insertEventToCalendar() {  
		 GLog.GlogText("insertEventToCalendar", "insertEventToCalendar");
	      /* look up the calendar account */  
	      String calId = "";  
	      try {
	    	  
	    	  // Calendars are sorted by calendar_access_level ascending, so moveToLast below takes
	    	  // the one with the highest access level.
	    	  Cursor userCursor = getActivity().getContentResolver().query(Uri.parse(calanderURL), null, null, null, "calendar_access_level ASC ");
	    	  if (userCursor == null)// query returned nothing  
	    	  {  
	    		  Toast.makeText(getActivity(), ""+noCalendarAccountsText, Toast.LENGTH_SHORT).show(); 
	    		  return;  
	    	  }else{  
	        	  int count =  userCursor.getCount();  
	        	  // With no calendars, a toast is shown and the method returns before any insert.
	        	  if (count > 0 && userCursor!= null) { 
                      userCursor.moveToLast();  
	        		  calId = userCursor.getString(userCursor.getColumnIndex("_id"));  
	        	  }else{  
	        		  Toast.makeText(getActivity(), ""+noCalendarAccountsText, Toast.LENGTH_SHORT).show();  
	        		  return;  
	        	  }  
	          } 
		} catch (Exception e) {
			GLog.GlogText("DisplayCreateReservationFragment", "insertEventToCalendar11");
			Toast.makeText(getActivity(), ""+SaveToCalendarUnSuText, Toast.LENGTH_SHORT).show();
		}
	         try {
        	  ContentValues eventValues = new ContentValues();  
	          eventValues.put("title","Example Hotel");  
	          String descriptionText = saveToCalendarDesc;  
	          eventValues.put("description", descriptionText);  
	          // calendar_id ties the event to the calendar chosen above.
	          eventValues.put("calendar_id", calId);  
	          System.out.println("calId: "+calId);  
	          eventValues.put("eventLocation","1 Example Street, 000000, Singapore"); 
	          // Start and end are millisecond values that dateFormatUtil derives from the date
	          // part of each string.
	          long startTime = dateFormatUtil.getStringToDateOnlyDate(effectiveDate);  
	          long endTime = dateFormatUtil.getStringToDateOnlyDate(expireDate);  
	          eventValues.put("dtstart", startTime);  
	          eventValues.put("dtend", endTime);  
	          // hasAlarm marks the event as having reminders, matching the reminder row added
	          // below.
	          eventValues.put("hasAlarm", 1);
	          eventValues.put("eventTimezone","Asia/Singapore");  
	          // insert the event 
	          Uri newEvent = getActivity().getContentResolver().insert(Uri.parse(calanderEventURL), eventValues);  
	          // insert the event reminder 
	          long id = Long.parseLong(newEvent.getLastPathSegment());  
	          // The reminder refers to the new event by the ID in the last segment of the returned
	          // URI and fires 10 minutes before the start.
	          ContentValues values = new ContentValues();  
	          values.put("event_id", id);  
	          values.put("minutes", 10);
	          getActivity().getContentResolver().insert(Uri.parse(calanderRemiderURL), values);  
	          Toast.makeText(getActivity(), ""+SaveToCalendarSuText, Toast.LENGTH_LONG).show(); 
			}catch (Exception e){
        	 	// Insert failures are only logged; no toast is shown.
        	 	GLog.GlogText("DisplayCreateReservationFragment", "insertEventToCalendar");
			}
    }
	 
	 
	 
	/**
	 * Sends the cancel request off the UI thread and reports the outcome. onPreExecute shows
	 * loadingDialog. doInBackground posts the SOAP XML and turns the reply into JSON text, and
	 * onPostExecute reads that JSON to pick a dialog. A reply other than 200 cancels the task, so
	 * onPostExecute does not run.
	 */
	public class cancelCreateReservationTask extends  AsyncTask<String, Integer, String> {

	        @Override  
	        public void onPreExecute() {  
	            GLog.GlogText(TAG, "onPreExecute() called");  
	            
	            loadingDialog = new LoadingDialog(getActivity());
	            loadingDialog.showLoading();
	        
	        }  
	          
	        /**
	         * Returns the converted JSON on status 200, an empty string when the task was
	         * cancelled for another status, and null when any step throws.
	         */
	        @Override  
	        public String doInBackground(String... params) {  
	            GLog.GlogText(TAG, "doInBackground(Params... params) called");  

	            String jsonResult = "";
	            
	            try { 

	            	appendString appendString = new appendString();
	                // The request XML is built from the chosen language plus type, UniqueID and
	                // ID_Context, and is sent to appendString.path.
	                String result = appendString.cancelReservationXml(PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext()),type, UniqueID, ID_Context);

	                
	                // Content-Length is the UTF-8 byte count, which is larger than the character
	                // count when the XML holds non-ASCII text.
	                byte [] data = result.getBytes("utf-8");   
	                String path = appendString.path;

	                URL url = new URL(path);
	                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                // 5000 ms limits only the connect phase; reading uses the connection's
	                // default.
	                conn.setConnectTimeout(5000);
	                conn.setRequestMethod("POST");
	                conn.setDoOutput(true);
	                // SOAP request header
	                conn.setRequestProperty("Content-Type","text/xml; charset=UTF-8");
	                // request body size
	                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
	                // SOAP action
	                conn.setRequestProperty("SOAPAction","http://synxis.com/OTA2004AService/CancelReservations");
	                OutputStream out=conn.getOutputStream();
	                out.write(data);
	                // getResponseCode sends the written body and waits for the status.
	                if (conn.getResponseCode() == 200) {
	                    GLog.GlogText(TAG, "successful！");

	                	InputStream in=conn.getInputStream();
	                	String xmlString = XmlUtils.inputStream2String(in);
	                	// Prefixed names are rewritten without colons so the JSON keys match bean
	                	// getters such as getSoapEnvelope and getSoapBody used in onPostExecute.
	                	xmlString = xmlString.replaceAll("soap:Envelope", "soapEnvelope");  
			            xmlString = xmlString.replaceAll("soap:Body", "soapBody");
					    xmlString = xmlString.replaceAll("xmlns:xsi", "xmlnsxsi");
					    xmlString = xmlString.replaceAll("xmlns:soap", "xmlnssoap");
					    xmlString = xmlString.replaceAll("xmlns:xsd", "xmlnsxsd");
					    jsonResult = XmlUtils.xml2JSON(XmlUtils.formatXml(xmlString));
					    GLog.GlogText(TAG, "jsonResult" + jsonResult);
				    }else{
				    	GLog.GlogText(TAG, "fail！");
					    GLog.GlogText(TAG, "fail2222");

					    getActivity().runOnUiThread(new Runnable() {
						    @Override
						    public void run() {
							    DialogUtils.showWarningDialog(new View.OnClickListener() {
								    @Override
								    public void onClick(View view) {
								    }
							    }, getActivity(), "" + warningText, "" + processUnacceptableText);
							    loadingDialog.hideLoading();
						    }
					    });
					    // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute,
					    // so the reply parsing is skipped for a non-200 status. The loading dialog
					    // is hidden on the UI thread because nothing later will hide it.
					    cancel(true);
				    }
					
					
	            }catch (Exception e) {
	                GLog.GlogText(TAG, "fail33333");
	                GLog.GlogText(TAG, e.getMessage());
	                return null;
	            }
	             
	            return jsonResult;
	        }  
	      
	        @Override  
	        public void onProgressUpdate(Integer... progresses) {  
	            GLog.GlogText(TAG, "onProgressUpdate(Progress... progresses) called");  
	        }  
	      
	        /**
	         * Chooses the dialog from the parsed reply. A present UniqueID list means the cancel
	         * succeeded; a CancelRule without UniqueID means the reservation was already
	         * cancelled. Anything else reaches the catch, which shows error text.
	         */
	        @Override  
	        public void onPostExecute(String result) {  
	            GLog.GlogText(TAG, "onPostExecute(onPostExecute... onPostExecute) onPostExecute");  

	            JsonRootCancelReser root = JSON.parseObject(result,
		            JsonRootCancelReser.class);
	            try{
	            	GLog.GlogText(TAG, "fail444444");
					// Both values are read before either is tested, so a reply lacking the
					// CancelInfoRS chain goes to the catch even when UniqueID is present.
					List<UniqueID> UniqueIDList = root.getSoapEnvelope().getSoapBody().getOTA_CancelRS().getUniqueID();
					CancelRule CancelRule = root.getSoapEnvelope().getSoapBody().getOTA_CancelRS().getCancelInfoRS().getCancelRules().getCancelRule();
					if(UniqueIDList != null){
						GLog.GlogText(TAG, "fail5555555");
						// The success dialog's listener finishes the activity.
						CancelReserSuccessDialog = DialogUtils.showDialogForCancelReserSuccess(CancelReserSuccessListener,
							getActivity(), "" + CancellationConfirmedText, "" + reservationCancelledText);
					}else if(CancelRule != null){
						GLog.GlogText(TAG, "fail666666");
						// The same dialog builder is used with a listener that only dismisses, so
						// the screen stays open.
						CancelReserFailDialog = DialogUtils.showDialogForCancelReserSuccess(CancelReserFailListener,
								getActivity(), "" + CancellationConfirmedText, "" + alreadyCancelledText);
					}
					
					 loadingDialog.hideLoading();
					}catch (Exception e){
					 loadingDialog.hideLoading();
					cancel(true);
					try{
						GLog.GlogText(TAG, "fail7777777");
						JsonRootBeanCancelReservationError subRoot = JSON.parseObject(result,
								JsonRootBeanCancelReservationError.class);
						
						String ShortTextMessage = subRoot.getSoapEnvelope().getSoapBody().getOTA_CancelRS().getErrors().getError().getShortText();
						DialogUtils.showWarningDialog(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}, getActivity(), "" + warningText, ShortTextMessage);
					}catch(Exception e2){
						
						JsonRootBeanCancelReservationError subRoot = JSON.parseObject(result,
								JsonRootBeanCancelReservationError.class);
						// A null subRoot selects the generic processUnacceptableText message.
						String Text = subRoot == null ? "" + processUnacceptableText
								: subRoot.getSoapEnvelope().getSoapBody().getOTA_CancelRS().getResResponseType();

						DialogUtils.showWarningDialog(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}, getActivity(), "" + warningText, Text);
						GLog.GlogText(TAG, "fail888888");
					}
				}
	        }  
	          
	        @Override  
	        public void onCancelled() {  
	            GLog.GlogText(TAG, "onCancelled() called");  
	        }  
	          
	    }  
	    
	 

		/**
		 * Assigned when the success dialog is shown, so its listener can dismiss it before
		 * finishing the activity.
		 */
		public AlertDialog CancelReserSuccessDialog = null;
		public View.OnClickListener CancelReserSuccessListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CancelReserSuccessDialog.dismiss();
				getActivity().finish();
				
			}
		};
		
		/**
		 * Same pattern for the already-cancelled dialog, whose listener only dismisses it.
		 */
		public AlertDialog CancelReserFailDialog = null;
		public View.OnClickListener CancelReserFailListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CancelReserFailDialog.dismiss();
			}
		};
	 
}
