/*
 * Builds and holds a price-breakdown dialog for one selected room rate. The constructor stores the
 * inputs and parses the night count, then calls initView. initView binds every view and, unless
 * the room type code is empty, calls initData and attaches the nightly list adapter. initData
 * fills the add-on rows, the service-charge and GST figures, the room figures and the grand total,
 * and parses the nightly and discounted nightly rate lists. Both inner adapters read lists that
 * initData fills. The dialog is built once, hidden straight away, and later toggled with Show.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Model.AddOn.AdditionalGuestAmount;
import com.calnevio.gpch.android.synxis.Model.AddOn.Comment;
import com.calnevio.gpch.android.synxis.Model.AddOn.Price;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.NightlyRate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Rate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.DiscountedNightlyRate;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Model.ViewPriceBDAddOnItem;
import com.calnevio.gpch.android.synxis.Utils.CalculatorAddOn;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.JsonUtils;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.util.ArrayList;
import java.util.List;

public class viewPriceBDDialog {
    public Activity mainActivity;
    public Dialog viewPriceBDDialog;
    public View mainView;
    public AlertDialog.Builder viewPriceBDBuilder;

    public ImageButton priceBDBack;
    public TextView priceBDRoomtypetext,priceBDRatetypetext,priceBDRoomtotaltext,priceBDSVCtext,priceBDGSTtext,priceBDTotaltext;
    public CustomListview listviewViewprice,priceBD_AddOnListview;

    public SaveSelectInfo saveSelectInfo;
    public String startDate,endDate,RoomTypeCode,RatePlanCode;
    public Rate rate;

    /**
     * Set by the constructor from the night-count string; falls back to 1 when that string cannot
     * be parsed as an integer.
     */
    public int numOfNight = 0;
    /**
     * Starts empty and is replaced in initData; list_Adapter renders one row per entry, so an
     * empty list gives an empty list view.
     */
    public ArrayList<NightlyRate> NightlyRateList = new ArrayList<>();

    public LinearLayout priceBD_addonsLayout,priceBD_addonsSVCLayout,priceBD_addonsGSTLayout;
    public TextView priceBD_addonsSVCtext,priceBD_addonsGSTtext;
    /**
     * Stays 0 when there are no add-ons, so the grand total is then just the room's after-tax
     * amount.
     */
    public double AddOnsAfterTaxTotal = 0;
    /**
     * One display row per saved add-on service, rebuilt on each initData call because it is
     * cleared first.
     */
    public ArrayList<ViewPriceBDAddOnItem> addOnList = new ArrayList<>();

    public ArrayList<DiscountedNightlyRate> DiscountedNightlyRateList = new ArrayList<>();


    /**
     * The constructor does all the setup, so a new instance has its data computed and its dialog
     * ready but hidden until Show(true) is called.
     */
    public viewPriceBDDialog(Activity main,String roomTypeCode, String ratePlanCode,Rate rate,String initstartDate,String initendDate,String hotelid,String numOfNights,SaveSelectInfo saveSelectInfo) {
        this.mainActivity = main;
        mainView = mainActivity.getLayoutInflater().inflate(R.layout.viewprice_breakdown, null);
        this.saveSelectInfo = saveSelectInfo;
        startDate = initstartDate;
        endDate = initendDate;
        RoomTypeCode = roomTypeCode;
        RatePlanCode = ratePlanCode;
        this.rate = rate;
        try{
            // A null or non-numeric string throws NumberFormatException here, which the catch
            // turns into 1 night.
            numOfNight = Integer.valueOf(numOfNights);
        }catch (Exception e){
            numOfNight = 1;
        }
        // Must run before the listener is set below, because priceBDBack is only assigned inside
        // initView.
        initView();

        priceBDBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Show(false);
            }
        });

        viewPriceBDBuilder = new AlertDialog.Builder(mainActivity);
        // Builder.show() creates and displays the dialog, so getWindow() below returns a window
        // whose content can be replaced with the inflated layout.
        viewPriceBDDialog = viewPriceBDBuilder.show();
        viewPriceBDDialog.getWindow().setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Dismissing right away keeps the dialog built but hidden; Show(true) later brings back
        // the same window and content.
        viewPriceBDDialog.dismiss();
    }

    /**
     * Every view is looked up before the early return, so the fields are non-null even when no
     * data is loaded.
     */
    private void initView() {
        priceBDBack = mainView.findViewById(R.id.priceBD_back);

        priceBDRoomtypetext = mainView.findViewById(R.id.priceBD_roomtypetext);
        priceBDRatetypetext = mainView.findViewById(R.id.priceBD_ratetypetext);
        priceBDRoomtotaltext = mainView.findViewById(R.id.priceBD_roomtotaltext);
        priceBDSVCtext = mainView.findViewById(R.id.priceBD_SVCtext);
        priceBDGSTtext = mainView.findViewById(R.id.priceBD_GSTtext);
        priceBDTotaltext = mainView.findViewById(R.id.priceBD_Totaltext);
        listviewViewprice = mainView.findViewById(R.id.listviewViewprice);
        priceBD_AddOnListview = mainView.findViewById(R.id.priceBD_AddOnListview);

        priceBD_addonsLayout = mainView.findViewById(R.id.priceBD_addonsLayout);
        priceBD_addonsSVCLayout = mainView.findViewById(R.id.priceBD_addonsSVCLayout);
        priceBD_addonsSVCtext = mainView.findViewById(R.id.priceBD_addonsSVCtext);
        priceBD_addonsGSTLayout = mainView.findViewById(R.id.priceBD_addonsGSTLayout);
        priceBD_addonsGSTtext = mainView.findViewById(R.id.priceBD_addonsGSTtext);

        // An empty room type code skips initData and the nightly adapter, leaving the layout's
        // default texts and an empty list.
        if(RoomTypeCode.equals("")){
            return ;
        }

        initData();
        list_Adapter nad = new list_Adapter();
        listviewViewprice.setAdapter(nad);
    }

    /**
     * Add-on rows and add-on taxes come first, because the grand total further down adds
     * AddOnsAfterTaxTotal. Room texts, the grand total and the parsed nightly lists follow.
     */
    public void initData() {
        addOnList.clear();
        List<Service> saveAddOnServiceList = saveSelectInfo.getSaveAddOnServiceList();

        if(saveAddOnServiceList != null && saveAddOnServiceList.size() > 0){
            priceBD_addonsLayout.setVisibility(View.VISIBLE);
            priceBD_addonsSVCLayout.setVisibility(View.VISIBLE);
            priceBD_addonsGSTLayout.setVisibility(View.VISIBLE);
            int numOfAddOnAdults = 0,numOfAddOnChilds = 0;
            double childrenPricea = 0,childrenPriceb = 0;
            String title = "";
            for(int i=0;i<saveAddOnServiceList.size();i++) {
                String ServiceInventoryCode = saveAddOnServiceList.get(i).getServiceInventoryCode().trim();
                List<Comment> comment = saveAddOnServiceList.get(i).getServiceDetails().getComments().getComment();
                // Only comments named "Title" are used; if several match, the last one wins.
                for(int j=0;j<comment.size();j++){
                    String name = comment.get(j).getName();
                    String text = comment.get(j).getText();
                    if(name.equals("Title")){
                        title =  text;
                    }
                }
                double price = 0;
                // For "BBF" services, the guest amounts of every price entry are summed into two
                // buckets by age-qualifying code. Example: code "8" amounts 10 and 5 give 15, and
                // code "10" amount 20 gives 20; with 2 children and 1 adult the price is 15*2 +
                // 20*1 = 50. Amounts with any other code are ignored.
                if(ServiceInventoryCode.equals("BBF")) {
                    List<Price> priceList = saveAddOnServiceList.get(i).getPrice();
                    // Reset for each service, so sums from an earlier breakfast service do not
                    // carry into this one.
                    childrenPricea = 0;childrenPriceb = 0;
                    String adultsnum = saveAddOnServiceList.get(i).getNumOfAddOnAdults();
                    String childrennum = saveAddOnServiceList.get(i).getNumOfAddOnChilds();
                    // A count that fails to parse is 0 for this service, each count on its own.
                    numOfAddOnAdults = 0;numOfAddOnChilds = 0;
                    try{
                        numOfAddOnAdults = Integer.valueOf(adultsnum);
                    }catch (Exception e){
                    }
                    try{
                        numOfAddOnChilds = Integer.valueOf(childrennum);
                    }catch (Exception e){
                    }
                    for (int j = 0; j < priceList.size(); j++) {
                        List<AdditionalGuestAmount> additionalGuestAmount = priceList.get(j).getAdditionalGuestAmounts().getAdditionalGuestAmount();
                        for (int k = 0; k < additionalGuestAmount.size(); k++) {
                            double price2 = additionalGuestAmount.get(k).getAmount().getAmountBeforeTax();
                            String ageQualifyingCode = additionalGuestAmount.get(k).getAgeQualifyingCode();
                            if (ageQualifyingCode.equals("8")) {
                                childrenPricea = childrenPricea + price2;
                                GLog.GlogText("g33333", "g33333childrenPrice" + childrenPricea);
                            } else if (ageQualifyingCode.equals("10")) {
                                childrenPriceb = childrenPriceb + price2;
                                GLog.GlogText("g44444", "g44444childrenPrice" + childrenPriceb);
                            }
                        }
                    }
                    // The code-"8" sum is multiplied by the child count and the code-"10" sum by
                    // the adult count.
                    price =  childrenPricea * numOfAddOnChilds + childrenPriceb * numOfAddOnAdults;
                }else{
                    // For other services the price is the first price entry's base before-tax
                    // amount times the adult count. An empty, null or unparsable count leaves the
                    // multiplier at 1; the null case throws inside the try and is caught. Example:
                    // 12.5 with "3" gives 37.5.
                    price = saveAddOnServiceList.get(i).getPrice().get(0).getBase().getAmountBeforeTax();
                    int priceMul = 1;
                    String adultsNum = saveAddOnServiceList.get(i).getNumOfAddOnAdults();
                    try{
                        if(!adultsNum.equals("")) {
                            priceMul = Integer.valueOf(adultsNum);
                        }
                    }catch (Exception e){
                    }
                    price = price * priceMul;

                    GLog.GlogText("4ServiceInventoryCodeRTLTSF" ,"4ServiceInventoryCodeRTLTSF" + price);
                }
                // The line price is stored as a two-decimal string for display only; the tax lines
                // below do not read these row prices.
                ViewPriceBDAddOnItem data = new ViewPriceBDAddOnItem(title, doubleUtils.TwoDecimalFormat(price));
                GLog.GlogText("ServiceInventoryCodeALTSF" ,"3ServiceInventoryCodeALTSF" + price);
                addOnList.add(data);
            }
            CalculatorAddOn calculatorAddOn = new CalculatorAddOn();
            // The add-on service charge and GST are derived from this total from CalculatorAddOn,
            // not from the addOnList rows.
            double AddOnsTotal = calculatorAddOn.CalculatorAddOnTotal(saveAddOnServiceList);
            // The service charge is 10% of the add-on total, and GST is 7% of the total plus
            // service charge. Example: 100 gives 10, then 110, then GST 7.70, so
            // AddOnsAfterTaxTotal is 117.70.
            double AddOnsSVC = 0.1 * AddOnsTotal;
            double AddOnsBeforeGST = AddOnsTotal + AddOnsSVC;
            double AddOnsGST = 0.07 * AddOnsBeforeGST;
            AddOnsAfterTaxTotal = AddOnsBeforeGST + AddOnsGST;
            priceBD_addonsSVCtext.setText("S$ " + doubleUtils.TwoDecimalFormat(AddOnsSVC));
            priceBD_addonsGSTtext.setText("S$ " + doubleUtils.TwoDecimalFormat(AddOnsGST));

            // The add-on list gets its adapter only when add-ons exist; otherwise the list view
            // has no adapter.
            AdapterAddOn ada = new AdapterAddOn();
            priceBD_AddOnListview.setAdapter(ada);

        }else{
            // With no add-ons the three add-on sections are hidden and AddOnsAfterTaxTotal keeps
            // its earlier value, which is 0 on the first call.
            priceBD_addonsLayout.setVisibility(View.GONE);
            priceBD_addonsSVCLayout.setVisibility(View.GONE);
            priceBD_addonsGSTLayout.setVisibility(View.GONE);
        }

        priceBDRoomtypetext.setText("" + RoomTypeCode);
        priceBDRatetypetext.setText("" + RatePlanCode);
        // The room's service charge and GST texts are computed from the before-tax amount.
        // Example: 200 gives a service charge of 20.00 and GST of 0.07 * 220 = 15.40.
        double roomTotalPrice = rate.getTotal().getAmountBeforeTax();
        // The grand total uses this after-tax amount from the rate itself, not the room service
        // charge and GST computed here.
        double roomTotalAfterTaxPrice = rate.getTotal().getAmountAfterTax();

        double roomtotalsvc =  0.1 * roomTotalPrice;
        String roomsvc = doubleUtils.TwoDecimalFormat(roomtotalsvc);
        String roomsgst = doubleUtils.TwoDecimalFormat(0.07 * (roomtotalsvc + roomTotalPrice));
        priceBDRoomtotaltext.setText("S$ " + doubleUtils.TwoDecimalFormat(roomTotalPrice));
        priceBDSVCtext.setText("S$ " + roomsvc);
        priceBDGSTtext.setText("S$ " + roomsgst);

        // The grand total is the add-on after-tax total plus the room after-tax total, shown to
        // two decimals.
        double Totalafter = AddOnsAfterTaxTotal + roomTotalAfterTaxPrice;
        priceBDTotaltext.setText("S$ " + doubleUtils.TwoDecimalFormat(Totalafter));

        String NightlyRate = rate.getTpa_Extensions().getNightlyRate();
        // The nightly list is filled here, before initView attaches list_Adapter, so the adapter
        // sees the parsed rows when it is first set.
        NightlyRateList = JsonUtils.parseNightlyRateList(startDate, endDate, NightlyRate);

        String DiscountedNightlyRate = rate.getTpa_Extensions().getDiscountedNightlyRate();
        GLog.GlogText("DiscountedNightlyRateJsona","DiscountedNightlyRateJsona" + DiscountedNightlyRate);
        // The discounted nightly rate string is parsed the same way, using the same start and end
        // dates.
        DiscountedNightlyRateList = JsonUtils.parseDiscountedNightlyRateList(startDate,endDate,DiscountedNightlyRate);
    }

    /**
     * true redisplays the dialog built in the constructor, and false hides it; the back button
     * calls Show(false).
     */
    public void Show(boolean flag) {
        if (flag) {
            viewPriceBDDialog.show();
        }else{
            viewPriceBDDialog.dismiss();
        }
    }

    /**
     * Caches a nightly row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView priceBD_date,priceBD_dateprice;
    }

    /**
     * Caches an add-on row's title and price views in the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolderAddOn {
        public TextView tv_title,tv_titleText;
    }

    /**
     * Shows one row per entry in NightlyRateList, each with the date and the price formatted as
     * "S$" plus two decimals. getItem returns null and getItemId returns 0, so callers cannot look
     * up rows through them.
     */
    public class list_Adapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder stored with setTag; a recycled row gets its
            // holder back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.pricedb_datelist, null);

                holder.priceBD_date = convertView.findViewById(R.id.priceBD_date);
                holder.priceBD_dateprice = convertView.findViewById(R.id.priceBD_dateprice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The price is read before the size check, so position must already be within
            // NightlyRateList's range.
            double price = NightlyRateList.get(position).getPrice();

            if (NightlyRateList.size() > 0) {
                holder.priceBD_date.setText("" + NightlyRateList.get(position).getDate());
                holder.priceBD_dateprice.setText("S$ " + doubleUtils.TwoDecimalFormat(price));
            }
            return convertView;
        }
    }

    /**
     * Shows one row per addOnList entry, with the service title and its preformatted two-decimal
     * price after "S$".
     */
    public class AdapterAddOn extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderAddOn holder;
            // Rows are inflated without a parent and get a holder the first time; recycled rows
            // reuse the holder from their tag.
            if (convertView == null) {
                holder = new ViewHolderAddOn();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.pricedb_addonitem, null);

                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_titleText = convertView.findViewById(R.id.tv_titleText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderAddOn) convertView.getTag();
            }
            holder.tv_title.setText("" + addOnList.get(position).getTitle());
            // getTitleText already holds the two-decimal price string built in initData, so only
            // the currency prefix is added here.
            holder.tv_titleText.setText("S$ " + addOnList.get(position).getTitleText());

            return convertView;
        }
    }


}
