/*
 * Builds and holds a price-breakdown dialog for a completed reservation, showing room, add-on, SVC
 * and GST figures plus a per-night list. The constructor inflates the layout, and initView binds
 * the widgets. initData then reads the saved add-on services and the Rate, fills the text views
 * and both adapters, and parses the nightly rates. The dialog is created and hidden during
 * construction, so callers display it with Show(true) and hide it with Show(false) or the back
 * button. CalculatorAddOnTotalForReadReservation repeats the add-on pricing rules so that initData
 * can derive taxed add-on totals from one number.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.CustomListview;
import com.calnevio.gpch.android.synxis.Model.ViewPriceBDAddOnItem;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CompletedReserInfoViewPriceBDDialog {
	public Activity mainActivity;
	public View mainView;
	public AlertDialog.Builder viewPriceBDBuilder;
	public Dialog viewPriceBDDialog;
	
	public SaveReservationInfo  saveSelectInfo;
	public String startDate;
	public String endDate;
	public String RoomTypeCode;
	public String RatePlanCode;
	/**
	 * Set from the numOfDays string in the constructor; any parse failure, including null, falls
	 * back to one night.
	 */
	public int numOfNight=0;
    public Rate rate;
    /**
     * Overwritten in the constructor with the number of HotelReservation entries, and multiplies
     * both the room total and every nightly row.
     */
    public int Rooms = 1;
    
    public ImageButton priceBDBack;
    public TextView priceBDRoomtypetext, priceBDRatetypetext, priceBDRoomtotaltext, priceBDSVCtext, priceBDGSTtext, priceBDTotaltext;
    public CustomListview listviewViewprice;
    public ArrayList<NightlyRate> NightlyRateList = new ArrayList<NightlyRate>();
    public CustomListview priceBD_AddOnListview;
    public ArrayList<DiscountedNightlyRate> DiscountedNightlyRateList = new ArrayList<>();
    
    public LinearLayout priceBD_addonsLayout,priceBD_addonsSVCLayout,priceBD_addonsGSTLayout;
	public TextView priceBD_addonsSVCtext,priceBD_addonsGSTtext;
    
    /**
     * Stays 0 when there are no saved add-on services, so the grand total then holds only the room
     * after-tax amount.
     */
    public double AddOnsAfterTaxTotal=0;
    public ArrayList<ViewPriceBDAddOnItem> addOnList = new ArrayList<ViewPriceBDAddOnItem>();   //页面用
    public ArrayList<String> addOnTitleList = new ArrayList<String>();
    
    /**
     * Filled only by initData's breakfast ("BBF") pass. Counts add up across every BBF service,
     * while the per-guest prices keep the last value seen.
     */
    public double adultCount=0,childrenCount=0;
	public double adultPrice=0;
	public double childrenPrice=0;
	public double getBBFAdultCount = 0;
	public double getBBFChildrenCount = 0;
	
	public List<HotelReservation> hotelReservationList = new ArrayList<HotelReservation>();
    
	/**
	 * hotelReservationList must be non-null because its size becomes Rooms. RoomType must be
	 * non-null because initView compares it with equals.
	 */
	public CompletedReserInfoViewPriceBDDialog(Activity mContext, String RoomType,String RatePlan,Rate rate,String startDate,String endDate,String hotelCode,
			String numOfDays,SaveReservationInfo saveSelectInfo,List<HotelReservation> hotelReservationList){
		mainActivity = mContext;
		mainView = mainActivity.getLayoutInflater().inflate(R.layout.viewprice_breakdown, null);
		this.hotelReservationList = hotelReservationList;
        this.Rooms = this.hotelReservationList.size();
		this.saveSelectInfo = saveSelectInfo;
		this.startDate = startDate;
		this.endDate = endDate;
		RoomTypeCode = RoomType;
		RatePlanCode = RatePlan;
		 this.rate = rate;
		try {
			numOfNight = Integer.valueOf(numOfDays);
		} catch (Exception e) {
			numOfNight = 1;
		}
		
		// Must run before the listener is attached, because initView is what looks up priceBDBack.
		initView();
		
		priceBDBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Show(false);
			}
		});
		
		// The dialog is shown first so that its window exists and can take mainView as full-size
		// content. It is then dismissed at once, so construction never leaves it on screen.
		viewPriceBDBuilder = new AlertDialog.Builder(mainActivity);
		viewPriceBDDialog = viewPriceBDBuilder.show();
		viewPriceBDDialog.getWindow().setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		viewPriceBDDialog.dismiss();
	}
	
	
	private void initView() {
		priceBDBack = (ImageButton) mainView.findViewById(R.id.priceBD_back);
		priceBDRoomtypetext = (TextView) mainView.findViewById(R.id.priceBD_roomtypetext);
		priceBDRatetypetext = (TextView) mainView.findViewById(R.id.priceBD_ratetypetext);
		priceBDRoomtotaltext = (TextView) mainView.findViewById(R.id.priceBD_roomtotaltext);
		priceBDSVCtext = (TextView) mainView.findViewById(R.id.priceBD_SVCtext);
		priceBDGSTtext = (TextView) mainView.findViewById(R.id.priceBD_GSTtext);
		priceBDTotaltext = (TextView) mainView.findViewById(R.id.priceBD_Totaltext);
		
		listviewViewprice = (CustomListview) mainView.findViewById(R.id.listviewViewprice);
		priceBD_AddOnListview = (CustomListview) mainView.findViewById(R.id.priceBD_AddOnListview);
		
		priceBD_addonsLayout = (LinearLayout) mainView.findViewById(R.id.priceBD_addonsLayout);
		priceBD_addonsSVCLayout = (LinearLayout) mainView.findViewById(R.id.priceBD_addonsSVCLayout);
		priceBD_addonsSVCtext = (TextView) mainView.findViewById(R.id.priceBD_addonsSVCtext);
		priceBD_addonsGSTLayout = (LinearLayout) mainView.findViewById(R.id.priceBD_addonsGSTLayout);
		priceBD_addonsGSTtext = (TextView) mainView.findViewById(R.id.priceBD_addonsGSTtext);
		
		// With an empty room type the widgets stay bound but no data is loaded and no nightly
		// adapter is set, so the breakdown shows only the layout's defaults.
		if (RoomTypeCode.equals("")) {
			return;
		} 
		
		initData();
		
		list_Adapter mAdapter = new list_Adapter();
		listviewViewprice.setAdapter(mAdapter);
	}


	/**
	 * Fills every text and list in the dialog from saveSelectInfo and rate. It relies on initView
	 * having looked up all widgets first, and it uses Rooms and the date range set by the
	 * constructor.
	 */
	public void initData (){
		
		//附加服务
		addOnTitleList.clear();
		addOnList.clear();
		List<Service> saveAddOnServiceList = saveSelectInfo.getSaveAddOnServiceList();
		
		// A null add-on list hides all three add-on sections. Any non-null list shows them, even
		// when it is empty.
		if (saveAddOnServiceList != null) {
			priceBD_addonsLayout.setVisibility(View.VISIBLE);
			priceBD_addonsSVCLayout.setVisibility(View.VISIBLE);
			priceBD_addonsGSTLayout.setVisibility(View.VISIBLE);
			
			for (int j = 0; j < saveAddOnServiceList.size(); j++) {
				List<GuestCount> guestCount = saveAddOnServiceList.get(j).getServiceDetails().getGuestCounts().getGuestCount();
				
				// First pass over BBF services only. It gathers guest counts per age code and the
				// matching per-guest before-tax price, so the BBF row can be priced as a whole.
				if (saveAddOnServiceList.get(j).getServiceInventoryCode().trim().equals("BBF")) {
					for (int i = 0; i < guestCount.size(); i++) {
						String AgeQualifyingCode = guestCount.get(i).getAgeQualifyingCode();
						int count = guestCount.get(i).getCount();
						if (AgeQualifyingCode.equals("8")) {   //儿童
							GLog.GlogText("g11111", "g11111count"+count);
							childrenCount += count;
							getBBFChildrenCount = count;
						}else if(AgeQualifyingCode.equals("10")){   //大人
							GLog.GlogText("g22222", "g22222count"+count);
							adultCount += count;
							getBBFAdultCount = count;
						}
					}
					//附加费
					List<Price> price = saveAddOnServiceList.get(j).getPrice();
					for (int i = 0; i < price.size(); i++) {
						List<AdditionalGuestAmount> additionalGuestAmount = price.get(i).getAdditionalGuestAmounts().getAdditionalGuestAmount();
						for (int k = 0; k < additionalGuestAmount.size(); k++) {
							String AgeQualifyingCode = additionalGuestAmount.get(k).getAgeQualifyingCode();
							double AmountBeforeTax = additionalGuestAmount.get(k).getAmount().getAmountBeforeTax();
							if (AgeQualifyingCode.equals("8")) {   //儿童
								childrenPrice = AmountBeforeTax;
								GLog.GlogText("g33333", "g33333childrenPrice"+childrenPrice);
							}else if(AgeQualifyingCode.equals("10")){   //成人
								adultPrice = AmountBeforeTax;
								GLog.GlogText("g44444", "g44444childrenPrice"+adultPrice);
							}
						}
					}
				}
			}
			
			// Declared outside the loop, so a service with no "Title" comment keeps the title of
			// the service before it.
			String titleText = "";
			for (int j = 0; j < saveAddOnServiceList.size(); j++) {
				double quantity = 0;
				String serviceInventoryCode = saveAddOnServiceList.get(j).getServiceInventoryCode();
				List<Comment> comment = saveAddOnServiceList.get(j).getServiceDetails().getComments().getComment();
				
				for (int i = 0; i < comment.size(); i++) {
					String name = comment.get(i).getName();
					String text = comment.get(i).getText();
					if (name.equals("Title")) {               // Title
						titleText = text;
					}
				}
				
				//总价
				double priceTotal = 0;
				double price = 0;
				// A BBF row shows quantity and unit price as 0 and carries the whole breakfast
				// amount. For example, 2 adults at 20 plus 1 child at 10 gives 50.00.
				if (serviceInventoryCode.trim().equals("BBF")) {
					//adultCount、childrenCount  child价格、adult价格
					priceTotal=childrenPrice*childrenCount+adultPrice*adultCount;
					quantity = 0;
					price = 0;
				}else{
					quantity = saveAddOnServiceList.get(j).getQuantity();
					price = saveAddOnServiceList.get(j).getPrice().get(0).getBase().getAmountBeforeTax();
					// Other services use only the base before-tax amount of their first Price
					// entry, times the quantity. For example, 3 × 15 gives 45.00.
					priceTotal = quantity*price;
				}
				
				ViewPriceBDAddOnItem entity = new ViewPriceBDAddOnItem(titleText,doubleUtils.TwoDecimalFormat(priceTotal),doubleUtils.TwoDecimalFormat(price),(int)quantity);
				
				GLog.GlogText("addOnTitleList", "222addOnTitleList"+addOnTitleList.size());
				// Titles are de-duplicated, so the list shows only the first service for each
				// title, and any later service with the same title gets no row.
				if (!addOnTitleList.contains(titleText)) {
					addOnTitleList.add(titleText);
					GLog.GlogText("addOnTitleList", "111addOnTitleList"+addOnTitleList.size());
					addOnList.add(entity);
				}
			}
			
			
			//计算addon总价
			GLog.GlogText("222completed", "2222completedsaveAddOnServiceList"+saveAddOnServiceList.size());
			double completedTotal=CalculatorAddOnTotalForReadReservation(saveAddOnServiceList);
			GLog.GlogText("111completed", "111completed"+completedTotal);
			// SVC is 10% of the add-on total, and GST is 7% of the total after SVC. For example,
			// 100 gives SVC 10.00, 110 after SVC, GST 7.70 and 117.70 in all.
			double completedSVC = completedTotal*0.1;
			double completedAfSVC = completedSVC + completedTotal;
			double completedGST = completedAfSVC*0.07;
			double completedAfGST = completedGST + completedAfSVC;
			AddOnsAfterTaxTotal = completedAfGST;
			
			//前端显示
			priceBD_addonsSVCtext.setText("S$ "+doubleUtils.TwoDecimalFormat(completedSVC));
			priceBD_addonsGSTtext.setText("S$ "+doubleUtils.TwoDecimalFormat(completedGST));
			AdapterAddOn mAdapterAddOn = new AdapterAddOn();
			priceBD_AddOnListview.setAdapter(mAdapterAddOn);
		}else{
			priceBD_addonsLayout.setVisibility(View.GONE);
			priceBD_addonsSVCLayout.setVisibility(View.GONE);
			priceBD_addonsGSTLayout.setVisibility(View.GONE);
		}
		
		priceBDRoomtypetext.setText(RoomTypeCode+"");
		
		priceBDRatetypetext.setText(RatePlanCode+"");
		
		double roomtotal=0;
		// The room base is the rate's before-tax total times Rooms. For example, 200 × 2 = 400,
		// which gives SVC 40.00 and GST 0.07 × 440 = 30.80.
		double ptotal = rate.getTotal().getAmountBeforeTax();
		double pAfttotal = rate.getTotal().getAmountAfterTax();
		roomtotal=ptotal*Rooms;
		double roomtotalSVC=roomtotal*0.1;
		double SVC=roomtotalSVC+roomtotal;
		double GSTRoom=(SVC)*0.07;
		String roomtotalSVCtext = doubleUtils.TwoDecimalFormat(roomtotalSVC);
		String GSTRoomtext = doubleUtils.TwoDecimalFormat(GSTRoom);
		
		priceBDRoomtotaltext.setText("S$ "+doubleUtils.TwoDecimalFormat(roomtotal));
		priceBDSVCtext.setText("S$ "+roomtotalSVCtext);
		priceBDGSTtext.setText("S$ "+GSTRoomtext);
		// The grand total does not add up the SVC and GST figures shown above. It uses the rate's
		// own after-tax amount times Rooms plus the taxed add-on total, for example 235.40 × 2 +
		// 117.70 = 588.50.
		priceBDTotaltext.setText("S$ "+doubleUtils.TwoDecimalFormat(AddOnsAfterTaxTotal+pAfttotal*Rooms));
		
		String NightlyRateJson = rate.getTpa_Extensions().getNightlyRate();
		// NightlyRateList must be replaced before the nightly adapter draws, since that adapter
		// reads this field directly.
		NightlyRateList=parseNightlyRateList(startDate, endDate, NightlyRateJson);
		
		String DiscountedNightlyRateJson = rate.getTpa_Extensions().getDiscountedNightlyRate();
		GLog.GlogText("DiscountedNightlyRateJsona", "DiscountedNightlyRateJsona"+DiscountedNightlyRateJson);
		DiscountedNightlyRateList = parseDiscountedNightlyRateList(startDate, endDate, DiscountedNightlyRateJson);
	}
	
	/**
	 * Only toggles the dialog built in the constructor; it never rebuilds or reloads data.
	 */
	public void Show (boolean flag) {
		if (flag) {
			viewPriceBDDialog.show();
		}else {
			viewPriceBDDialog.dismiss();
		}
	}
	
	// 查询已预定，显示价格明细，计算addon消费额(只包含两项，Bfast+othe type)
	public double CalculatorAddOnTotalForReadReservation(List<Service> saveAddOnServiceList){
		double total = 0;

		if (saveAddOnServiceList != null) {
			double priceBD_adultNum=0;
			double priceBD_AdultPrice=0;
			double priceBD_childrenNum=0;
			double priceBD_ChildrenPrice=0;
			
			for (int i = 0; i < saveAddOnServiceList.size(); i++) {
				List<GuestCount> guestCount = saveAddOnServiceList.get(i).getServiceDetails().getGuestCounts().getGuestCount();
				
				if (saveAddOnServiceList.get(i).getServiceInventoryCode().trim().toString().equals("BBF")) {
					for (int j = 0; j < guestCount.size(); j++) {
						String AgeQualifyingCode = guestCount.get(j).getAgeQualifyingCode();
						int count = guestCount.get(j).getCount();
						if (AgeQualifyingCode.equals("8")) { 
							GLog.GlogText("g11111", "g11111count"+count);
							priceBD_childrenNum += count;
						}else if(AgeQualifyingCode.equals("10")){ 
							GLog.GlogText("g22222", "g22222count"+count);
							priceBD_adultNum += count;
						}
					}
					//附加费
					List<Price> price = saveAddOnServiceList.get(i).getPrice();
					for (int j = 0; j < price.size(); j++) {
						List<AdditionalGuestAmount> additionalGuestAmount = price.get(j).getAdditionalGuestAmounts().getAdditionalGuestAmount();
						for (int k = 0; k < additionalGuestAmount.size(); k++) {
							String AgeQualifyingCode = additionalGuestAmount.get(k).getAgeQualifyingCode();
							double AmountBeforeTax = additionalGuestAmount.get(k).getAmount().getAmountBeforeTax();
							if (AgeQualifyingCode.equals("8")) {  
								GLog.GlogText("g33333", "g33333childrenPrice"+AmountBeforeTax);
								priceBD_ChildrenPrice=AmountBeforeTax;
							}else if(AgeQualifyingCode.equals("10")){ 
								GLog.GlogText("g44444", "g44444childrenPrice"+AmountBeforeTax);
								priceBD_AdultPrice = AmountBeforeTax;
							}
						}
					}
				}
			}
			// Only the age codes "8" and "10" are priced; guests with any other code add nothing.
			double priceBD_BFPerPrice=priceBD_ChildrenPrice*priceBD_childrenNum+priceBD_AdultPrice*priceBD_adultNum;
			GLog.GlogText("g55555", "g55555total"+priceBD_BFPerPrice);
			total = priceBD_BFPerPrice;
			
			//Other types add on price
			for (int i = 0; i < saveAddOnServiceList.size(); i++) {
				
				if (!saveAddOnServiceList.get(i).getServiceInventoryCode().trim().toString().equals("BBF")) {
					double quantity = saveAddOnServiceList.get(i).getQuantity();
					double otherItemPrice = saveAddOnServiceList.get(i).getPrice().get(0).getBase().getAmountBeforeTax();
					total += otherItemPrice*quantity;
					GLog.GlogText("g66666", "g666666total"+total);
				}
			}
		}
		GLog.GlogText("g77777", "g777777total"+total);
		return total;
	}
	
	
	//NightlyRate
	public static ArrayList<NightlyRate> parseNightlyRateList(String startDate, String endDate, String jsonString) {
		ArrayList<NightlyRate> resultList = new ArrayList<NightlyRate>();
		int dateNum=0;
		try {
			dateNum = dateFormatUtil.daysBetween(startDate, endDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		resultList.clear();
		// For a one-night stay the extension holds a single object rather than a one-element
		// array, so parsing it as an array would fail.
		if (dateNum <=1) {
			NightlyRate mNightlyRate = JSON.parseObject(jsonString, NightlyRate.class);
			resultList.add(mNightlyRate);
			
		}else{
			List<NightlyRate> mList = JSON.parseArray(jsonString, NightlyRate.class);
			for (int i = 0; i < mList.size(); i++) {
				resultList.add(mList.get(i));
			}
		}
		return resultList;
	}
	
	//DiscountedNightlyRate
	public static ArrayList<DiscountedNightlyRate> parseDiscountedNightlyRateList(String startDate, String endDate, String jsonString) {
        if (jsonString == null) {
            return null;
        }
		ArrayList<DiscountedNightlyRate> resultList = new ArrayList<DiscountedNightlyRate>();
		int dateNum=0;
		try {
			dateNum = dateFormatUtil.daysBetween(startDate, endDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		resultList.clear();
		if (dateNum <=1) {
			DiscountedNightlyRate mDiscountedNightlyRate = JSON.parseObject(jsonString, DiscountedNightlyRate.class);
			// A single-object parse that yields null is left out, so the list can be empty but
			// never holds null.
			if (mDiscountedNightlyRate != null) {
				resultList.add(mDiscountedNightlyRate);
			}
		}else{
			List<DiscountedNightlyRate> mList = JSON.parseArray(jsonString, DiscountedNightlyRate.class);
			for (int i = 0; i < mList.size(); i++) {
				resultList.add(mList.get(i));
			}
		}
		
		return resultList;
	}
	
	
	//date Adapter
	public class list_Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return NightlyRateList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each new row gets its ViewHolder stored as its tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mainActivity.getLayoutInflater().inflate(R.layout.pricedb_datelist, null);
				viewHolder.priceBD_date = (TextView) convertView.findViewById(R.id.priceBD_date);
				viewHolder.priceBD_dateprice = (TextView) convertView.findViewById(R.id.priceBD_dateprice);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//实际价格
			double priceHotelReservation = NightlyRateList.get(position).getPrice()*hotelReservationList.size();
			double DiscountedHotelReservation = NightlyRateList.get(position).getPrice();
			
			if (NightlyRateList.size()>0) {
				viewHolder.priceBD_date.setText(""+NightlyRateList.get(position).getDate());
				viewHolder.priceBD_dateprice.setText("S$ "+doubleUtils.TwoDecimalFormat(priceHotelReservation));
			}
			
			return convertView;
		}
	}
	
	public class ViewHolder{
		public TextView priceBD_date,priceBD_dateprice;
	}
	
	
	//AddOn Adapter
	public class AdapterAddOn extends BaseAdapter{
		@Override
		public int getCount() {
			return addOnList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			ViewHolderAddOn viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolderAddOn();
				convertView = mainActivity.getLayoutInflater().inflate(R.layout.pricedb_addonitem, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_titleText = (TextView) convertView.findViewById(R.id.tv_titleText);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolderAddOn) convertView.getTag();
			}
			
			viewHolder.tv_title.setText(""+addOnList.get(i).getTitle());
			// The second text comes from the item's getTitleText and gets the "S$ " prefix.
			viewHolder.tv_titleText.setText("S$ "+addOnList.get(i).getTitleText());
			return convertView;
		}
	}
	
	public class ViewHolderAddOn{
		public TextView tv_title,tv_titleText;
	}
}
