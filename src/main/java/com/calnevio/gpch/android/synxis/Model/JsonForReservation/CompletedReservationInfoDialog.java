/*
 * Builds and holds a hidden dialog that shows a completed reservation from a SaveReservationInfo:
 * dates, nights, rooms, room type, rate plan, distinct add-on titles, a total price and a guest
 * summary. The constructor parses the room count, inflates the layout and loads the guest phrases.
 * It then calls initView, which binds the views and runs initListen and initDate in that order.
 * The dialog is created, given the view and dismissed at once, so callers reveal it with
 * Show(true). The back button hides it again, and the price link opens a separate price breakdown
 * dialog.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.CustomListview;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.util.ArrayList;
import java.util.List;

//check reservation Dialog
public class CompletedReservationInfoDialog {

    /**
     * Parsed from the room count string in the constructor; stays 0 when that string does not
     * parse as an integer.
     */
    public int numOfRooms = 0;

    /**
     * Created once in the constructor and reused by Show, which only shows or dismisses it.
     */
    public Dialog AddonsyourstaysDialog;
    public AlertDialog.Builder AddOnsYourStayBuilder;

    public Activity mainActivity;
    public View mainView;

    public ImageButton btBack;

    public TextView tvArrvialtime;
    public TextView tvDeparturetime;
    public TextView tvNight;
    public TextView tvRoomType;
    public TextView tvBookedRate;
    public TextView tvTotalRate;
    public TextView tvGuests;
    public TextView tvGuests2;
    public TextView tvGuests3;
    public TextView tvGuests4;
    public TextView tvGuests5;
    public TextView tvViewprice;
    public TextView tv_rooms;

    public TextView tv_addons;

    public CustomListview listviewAddOnYourStay;
    public SaveReservationInfo saveSelectInfo;
    /**
     * Replaced by the constructor argument; its size multiplies the rate total in initDate, and it
     * is handed on to the price breakdown dialog.
     */
    public List<HotelReservation> hotelReservationList = new ArrayList<HotelReservation>();

    /**
     * Guest summary phrases loaded from string resources in the constructor; initDate appends them
     * directly after the numeric counts, so any spacing has to come from the resources themselves.
     */
    public String toText;
    public String zeroChildText;
    public String zeroChildAdultsText;
    public String adultsText;
    public String adultText;
    public String childText;
    public String childrenText;
    /**
     * Distinct add-on titles in first-seen order, filled by initDate and read by
     * list_AddOnAdapter; it starts empty, so the list shows no rows when there are no add-on
     * services.
     */
    public List<String> AddOnDataList = new ArrayList<String>();

    public CompletedReservationInfoDialog(Activity activity, SaveReservationInfo saveSelectInfo,List<HotelReservation> hotelReservationList) {
        mainActivity = activity;
        this.saveSelectInfo = saveSelectInfo;
        this.hotelReservationList = hotelReservationList;

        //Number of room
        String numofRoom = saveSelectInfo.getNumOfRoom();
        try {
            // Integer.valueOf throws for null or non-numeric text, and the catch leaves numOfRooms
            // at 0.
            numOfRooms = Integer.valueOf(numofRoom);
        } catch (Exception ex) {

        }

        // Inflated before initView, which looks up every child view in it; the resource strings
        // are also read through it.
        this.mainView = mainActivity.getLayoutInflater().inflate(R.layout.addonsyourstay, null);

        //get text
        toText= mainView.getResources().getString(R.string.toText);
        zeroChildText= mainView.getResources().getString(R.string.zeroChildText);
        zeroChildAdultsText= mainView.getResources().getString(R.string.zeroChildAdultsText);
        adultsText= mainView.getResources().getString(R.string.adultsText);
        adultText= mainView.getResources().getString(R.string.adultText);
        childText= mainView.getResources().getString(R.string.childText);
        childrenText= mainView.getResources().getString(R.string.childrenText);

        // Runs after the guest phrases are loaded, because initDate builds the guest text from
        // them.
        initView();

        AddOnsYourStayBuilder = new AlertDialog.Builder(mainActivity);
        // show() creates the Dialog so the content view can be set on its window; dismiss() then
        // hides it until Show(true) is called.
        AddonsyourstaysDialog = AddOnsYourStayBuilder.show();
        AddonsyourstaysDialog.getWindow().setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AddonsyourstaysDialog.dismiss();
    }

    /**
     * Binds every widget from mainView, then wires the click handlers and fills in the data; both
     * later steps use these fields, so the lookups must come first.
     */
    private void initView()
    {
        //set values
        btBack = (ImageButton) mainView.findViewById(R.id.bt_back);
        tvArrvialtime = (TextView) mainView.findViewById(R.id.tv_arrvialtime);
        tvDeparturetime = (TextView) mainView.findViewById(R.id.tv_departuretime);
        tvNight = (TextView) mainView.findViewById(R.id.tv_night);
        tv_rooms= (TextView) mainView.findViewById(R.id.tv_rooms);
        tvGuests = (TextView) mainView.findViewById(R.id.tv_guests);
        tvGuests2 = (TextView) mainView.findViewById(R.id.tv_guests2);
        tvGuests3 = (TextView)  mainView.findViewById(R.id.tv_guests3);
        tvGuests4 = (TextView)  mainView.findViewById(R.id.tv_guests4);
        tvGuests5 = (TextView)  mainView.findViewById(R.id.tv_guests5);

        tvRoomType = (TextView) mainView.findViewById(R.id.tv_RoomType);
        tvBookedRate = (TextView) mainView.findViewById(R.id.tv_BookedRate);
        tv_addons= (TextView) mainView.findViewById(R.id.tv_addons);
        tvTotalRate = (TextView) mainView.findViewById(R.id.tv_TotalRate);
        tvViewprice = (TextView) mainView.findViewById(R.id.tv_viewprice);
        listviewAddOnYourStay= (CustomListview)  mainView.findViewById(R.id.listviewAddOnYourStay);

        initListen();
        initDate();
    }

    /**
     * Copies the reservation fields into the views, collects the add-on titles, computes the total
     * price and builds the guest summary; with a null SaveReservationInfo it returns before
     * setting any text or adapter.
     */
    private void initDate()
    {
        GLog.GlogText("CompleteinitDate","CompleteinitDate");
        if(saveSelectInfo==null)
            return ;

        tvArrvialtime.setText(saveSelectInfo.getStartDate()+"");
        tvDeparturetime.setText(saveSelectInfo.getEndDate()+"");

        tvNight.setText(saveSelectInfo.getNumOfNight()+"");

        tv_rooms.setText(saveSelectInfo.getNumOfRoom()+"");
        tvRoomType.setText(saveSelectInfo.getRoomTypeName()+"");
        tvBookedRate.setText(saveSelectInfo.getRatePlanName()+"");

        //Add-ons your stay
        List<Service> saveAddOnServiceList = saveSelectInfo.getSaveAddOnServiceList();
        double addOnTotalPrice = 0;
        // The add-ons label is shown whenever the service list exists, even if that list is empty.
        if(saveAddOnServiceList !=null){
            tv_addons.setVisibility(View.VISIBLE);

            for(int i=0;i<saveAddOnServiceList.size();i++) {
                List<Comment> commentsList=saveAddOnServiceList.get(i).getServiceDetails().getComments().getComment();

                // collect the distinct Title comments for the listview
                for(int j=0;j<commentsList.size();j++){
                    String name=commentsList.get(j).getName();
                    String Text=commentsList.get(j).getText();
                    //get Title
                    if(name.equals("Title")){
                        // contains keeps each title once, so two services with the same Title
                        // comment produce a single list row.
                        if(!AddOnDataList.contains(Text)){
                            AddOnDataList.add(Text);
                        }
                    }
                }
            }

            // Computed only when a service list exists; otherwise the add-on total stays 0.
            addOnTotalPrice=CalculatorAddOnTotalForReadReservation(saveAddOnServiceList);

        }else{
            tv_addons.setVisibility(View.GONE);
        }

        //fill data to listview
        list_AddOnAdapter list_searchhotelAdapter = new list_AddOnAdapter();
        listviewAddOnYourStay.setAdapter(list_searchhotelAdapter);


        //total price=add-ons total + rate total amount* reservation list size
        addOnTotalPrice=addOnTotalPrice+saveSelectInfo.getRate().getTotal().getAmountBeforeTax()*hotelReservationList.size();
        tvTotalRate.setText(doubleUtils.TwoDecimalFormat(addOnTotalPrice) + " SGD");

        //Guests
        if(saveSelectInfo.getGuestsOfChildrens()==0){
            if(saveSelectInfo.getGuestsOfAdults()<=1){
                tvGuests.setText(saveSelectInfo.getGuestsOfAdults()+zeroChildText);
            }else{
                tvGuests.setText(saveSelectInfo.getGuestsOfAdults()+zeroChildAdultsText);
            }
        }else{
            String tempAdult  = "";
            if(saveSelectInfo.getGuestsOfAdults()<=1){
                tempAdult = saveSelectInfo.getGuestsOfAdults()+adultText;
            }else{
                tempAdult = saveSelectInfo.getGuestsOfAdults()+adultsText;
            }

            if(saveSelectInfo.getGuestsOfChildrens()<=1){
                tvGuests.setText(tempAdult+saveSelectInfo.getGuestsOfChildrens()+childText);
            }else{
                tvGuests.setText(tempAdult+saveSelectInfo.getGuestsOfChildrens()+childrenText);
            }

        }
    }

    /**
     * Feeds AddOnDataList to the list view, one title per row; getView reads titles directly by
     * position, so getItem and getItemId just return null and 0.
     */
    public class list_AddOnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AddOnDataList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is supplied; a recycled row carries
            // its ViewHolder in its tag, which avoids another findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.addonyourstaylwitem, null);
                holder.tv_addon_title = (TextView) convertView
                        .findViewById(R.id.tv_addon_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //set value
            holder.tv_addon_title.setText(""+AddOnDataList.get(position));

            return convertView;
        }
    }

    /**
     * Caches the title TextView of one row and is stored as that row view's tag.
     */
    public class ViewHolder {
        public TextView tv_addon_title;

    }

    /**
     * Called from initView after the view lookups, since both handlers use fields bound there.
     */
    private void initListen() {
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(false);
            }
        });

        // Opens a new price breakdown dialog on each tap, passing the room type, rate plan, rate,
        // dates, room and night counts, the reservation info and the reservation list.
        tvViewprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GLog.GlogText("saveSelectInfo","aasaveSelectInfoendDate11"+saveSelectInfo.getStartDate());
                GLog.GlogText("saveSelectInfo","aasaveSelectInfoendDate22"+saveSelectInfo.getEndDate());
                if(saveSelectInfo==null)
                    return ;

                //go to view price
                CompletedReserInfoViewPriceBDDialog viewPriceDialog =new CompletedReserInfoViewPriceBDDialog(mainActivity,saveSelectInfo.getRoomTypeName(),
                        saveSelectInfo.getRatePlanName(),saveSelectInfo.getRate(),saveSelectInfo.getStartDate(),saveSelectInfo.getEndDate(),
                        saveSelectInfo.getNumOfRoom(),saveSelectInfo.getNumOfNight(),saveSelectInfo,hotelReservationList);
                viewPriceDialog.Show(true);
            }
        });
    }


    /**
     * True shows the dialog built in the constructor and false dismisses it; the same Dialog
     * instance is reused each time.
     */
    public void Show(boolean bShow)
    {
        if(bShow)
            AddonsyourstaysDialog.show();
        else
            AddonsyourstaysDialog.dismiss();
    }

    /**
     * Sums the add-on prices for a saved reservation in two passes, and a null list returns 0. The
     * first pass covers services whose trimmed inventory code is "BBF": it totals guest counts for
     * age codes "8" and "10" across all of them and keeps the last additional guest amount seen
     * for each code. The second pass adds base price × quantity for every other service.
     */
    public double CalculatorAddOnTotalForReadReservation(List<Service> AddOnServiceList){
        double total = 0;
        if(AddOnServiceList!=null){
            double count8 = 0;
            double count10 = 0;
            double chilrenPrice = 0;
            double adultPrice10 = 0;

            //get chilrenPrice ,adultPrice and guest counts
            for(int i=0;i<AddOnServiceList.size();i++) {
                List<GuestCount> GuestCount = AddOnServiceList.get(i).getServiceDetails().getGuestCounts().getGuestCount();
                // Only "BBF" services contribute per-guest counts and amounts; all other services
                // are priced in the later loop.
                if(AddOnServiceList.get(i).getServiceInventoryCode().trim().toString().equals("BBF")){
                    //get child and adult count
                    for(int m=0;m<GuestCount.size();m++){
                        String acq=GuestCount.get(m).getAgeQualifyingCode();
                        int cou=GuestCount.get(m).getCount();
                        if(acq.equals("8")) {
                            GLog.GlogText("g11111","g11111count"+cou);
                            count8=count8+cou;
                        }else if(acq.equals("10")){
                            GLog.GlogText("g22222","g22222count"+cou);
                            count10= count10+cou;
                        }
                    }

                    //get chilrenPrice ,adultPrice
                    List<Price> price = AddOnServiceList.get(i).getPrice();
                    for(int m=0;m<price.size();m++){
                        List<AdditionalGuestAmount> additionalGuestAmount=price.get(m).getAdditionalGuestAmounts().getAdditionalGuestAmount();
                        for(int k=0;k<additionalGuestAmount.size();k++){
                            String ageQualifyingCode=additionalGuestAmount.get(k).getAgeQualifyingCode();
                            double amount=additionalGuestAmount.get(k).getAmount().getAmountBeforeTax();
                            if(ageQualifyingCode.equals("8")){
                                GLog.GlogText("g33333","g33333childrenPrice"+amount);
                                // Each match overwrites the previous value, so when several prices
                                // or services carry the code, the last amount seen is applied to
                                // all guests counted under it.
                                chilrenPrice=amount;
                            }else if(ageQualifyingCode.equals("10")) {
                                GLog.GlogText("g44444","g44444childrenPrice"+amount);
                                adultPrice10=amount;
                            }
                        }
                    }
                }
            }

            // Example: counts of 2 for code "8" and 1 for code "10", with amounts of 15 and 30,
            // give 2 × 15 + 1 × 30 = 60. Guest counts with any other code are ignored.
            total = chilrenPrice * count8 + adultPrice10 * count10;
            GLog.GlogText("g55555","g55555total"+total);
            for(int i=0;i<AddOnServiceList.size();i++) {
                String serviceInventoryCode=AddOnServiceList.get(i).getServiceInventoryCode().trim().toString();
                if(!serviceInventoryCode.equals("BBF")){
                    double quantity = AddOnServiceList.get(i).getQuantity();
                    // Only the first Price entry's base amount before tax is used for these
                    // services.
                    double b = AddOnServiceList.get(i).getPrice().get(0).getBase().getAmountBeforeTax();
                    // Example: continuing from 60, a service with quantity 2 and a base of 40 adds
                    // 80, for a total of 140.
                    total =total+  b * quantity;
                    GLog.GlogText("g66666","g666666total"+total);
                }
            }
        }
        GLog.GlogText("g77777","g777777total"+total);
        return total;
    }
}
