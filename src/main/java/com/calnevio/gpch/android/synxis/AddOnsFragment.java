/*
 * Shows the add-on services of the current booking as a list where the guest picks quantities,
 * sees totals and ticks the ones to buy. onCreateView loads localized text and calls inItView,
 * which attaches the button listeners before initData reads the booking info from
 * BookingSingleton, filters its services and attaches list_Adapter. Each row's spinners and
 * checkbox work on fragment-level state: ticked services collect in saveServiceList, and breakfast
 * rows read the per-person prices held in BBFAmountBeforeTaxAdult2 and
 * BBFAmountBeforeTaxChildren2. Done hands saveServiceList to the booking info. Done and Cancel
 * both store that info back in the singleton and swap in CreateReservationFragment.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.synxis.Model.AddOn.AdditionalGuestAmount;
import com.calnevio.gpch.android.synxis.Model.AddOn.CancelPenalties;
import com.calnevio.gpch.android.synxis.Model.AddOn.Comment;
import com.calnevio.gpch.android.synxis.Model.AddOn.Price;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Utils.CalculatorAddOn;
import com.calnevio.gpch.android.synxis.Utils.CallBackUtils;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.StringUtils;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All state sits in public fields that the adapter and its anonymous listeners read and write
 * directly, so changing a field's meaning affects every row.
 */
public class AddOnsFragment extends Fragment {
    /**
     * Services from the booking info whose quantity is not "0", kept in their original order;
     * adapter row positions index straight into this list.
     */
    public List<Service> serviceList = new ArrayList<>();
    public View mainView;
    public TextView tvDatetext;
    public TextView tvGueststext;
    public ImageView btModify;
    public Button btnDone;
    public Button btnCancel;
    public CustomListview listviewAddon;
    /**
     * Booking info taken from BookingSingleton in initData. When the singleton holds none it stays
     * null, no adapter is attached, and Done, Cancel and Modify pass that null on.
     */
    public SaveSelectInfo saveSelectInfo;
    /**
     * Trimmed inventory codes of the shown services, appended by initData. initData never clears
     * it, so each run adds the codes again.
     */
    public ArrayList<String> saveServiceInventoryCodeList = new ArrayList<>();

    /**
     * Set while a BBF row binds, from each price entry in turn, so the last entry with any amounts
     * decides. It is true when that entry has more than one additional-guest amount. The spinner
     * listeners use it to decide whether to add the child total.
     */
    public boolean isBBFChildren = false;
    public String toText;
    public String zeroChildText;
    public String zeroChildAdultsText;
    public String adultsText;
    public String adultText;
    public String childText;
    public String childrenText;
    public String eachText;
    public String DateColonText;
    public String beforeSelectQTYText;
    public String closeText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root the view is not attached here; the framework adds the returned view to
        // the container.
        mainView = inflater.inflate(R.layout.add_onsall, null);
        toText = getResources().getString(R.string.toText);
        zeroChildText = getResources().getString(R.string.zeroChildText);
        zeroChildAdultsText = getResources().getString(R.string.zeroChildAdultsText);
        adultsText = getResources().getString(R.string.adultsText);
        adultText = getResources().getString(R.string.adultText);
        childText = getResources().getString(R.string.childText);
        childrenText = getResources().getString(R.string.childrenText);
        eachText = getResources().getString(R.string.eachText) ;
        DateColonText = getResources().getString(R.string.DateColonText);
        beforeSelectQTYText = getResources().getString(R.string.beforeSelectQTYText);
        closeText = getResources().getString(R.string.closeText);

        // Runs after the strings are loaded, because initData builds the header text from them.
        inItView();

        return mainView;
    }

    /**
     * Looks up the header and button views, then attaches listeners and loads the data, in that
     * order.
     */
    private void inItView() {

        // Reports this screen to CallBackUtils under the key "AddOnFragment", before any view
        // lookup.
        CallBackUtils.doCallBackMethod("AddOnFragment", 0);

        tvDatetext = mainView.findViewById(R.id.tv_datetext);
        tvGueststext = mainView.findViewById(R.id.tv_gueststext);
        btModify = mainView.findViewById(R.id.bt_modify);

        listviewAddon = mainView.findViewById(R.id.listviewAddon);
        btnDone = mainView.findViewById(R.id.btn_done);
        btnCancel = mainView.findViewById(R.id.btn_cancel);

        TextView tv_title = mainView.findViewById(R.id.tv_title);

        TextView tv_date = mainView.findViewById(R.id.tv_date);
        TextView tv_guests = mainView.findViewById(R.id.tv_guests);

        TextView tv_selectfrom = mainView.findViewById(R.id.tv_selectfrom);

        // Listeners are attached before initData, so they exist even when initData returns early
        // because no booking info is present.
        initListent();
        initData();
    }

    /**
     * Resets any earlier add-on selection and keeps the services with a non-zero quantity. It then
     * fills the header with the stay dates and a guest summary, and attaches a new list_Adapter.
     */
    private void initData() {

        saveSelectInfo = BookingSingleton.getInstance().getSelectInfo();

        if (saveSelectInfo == null){
            return;
        }
        // serviceList is a field that outlives the view, so it is emptied first; without this a
        // recreated view would list every service twice.
        serviceList.clear();
        // A newly created view starts with no add-ons selected. Both the saved list and the list
        // on the booking info are reset.
        saveSelectInfo.setSaveAddOnServiceList(null);
        saveServiceList.clear();

        List<Service> serviceList2 = saveSelectInfo.getServiceList();
        //Filter out the services whose QTY is 0
        for(int i = 0; i < serviceList2.size(); i++){

            // Quantity is compared as the exact string "0"; any other text, such as "00" or a
            // blank, keeps the service.
            if (!serviceList2.get(i).getQuantity().equals("0")){

                serviceList.add(serviceList2.get(i));
            }
        }

        //save the serviceInventoryCode of each shown service
        for(int i = 0; i < serviceList.size(); i++){

            // Codes are trimmed here and in getView so that padded codes still match the literal
            // codes tested later.
            String serviceInventoryCode = serviceList.get(i).getServiceInventoryCode().trim().toString();

            saveServiceInventoryCodeList.add(serviceInventoryCode);
        }

        // Date line: start date, the localized "to" text, then end date, each passed through
        // StringUtils.updateDateStr.
        tvDatetext.setText(StringUtils.updateDateStr(saveSelectInfo.getStartDate()) + toText+ StringUtils.updateDateStr(saveSelectInfo.getEndDate()));
        // Picks singular or plural wording. With no children, one adult or fewer uses
        // zeroChildText and more uses zeroChildAdultsText. With children, more than one adult
        // picks adultsText over adultText, and more than one child picks childrenText over
        // childText. Example: 2 adults and 1 child give "2" + adultsText + "1" + childText.
        if(saveSelectInfo.getGuestsOfChildrens() == 0)
        {
            if(saveSelectInfo.getGuestsOfAdults() <= 1){
                tvGueststext.setText(saveSelectInfo.getGuestsOfAdults()  + zeroChildText);
            }else {
                tvGueststext.setText(saveSelectInfo.getGuestsOfAdults() + zeroChildAdultsText );
            }

        }
        else{
            boolean bHasPlural = (saveSelectInfo.getGuestsOfAdults() > 1);

            if(saveSelectInfo.getGuestsOfChildrens() <= 1){
                if(bHasPlural) {
                    tvGueststext.setText(saveSelectInfo.getGuestsOfAdults() + adultsText+ saveSelectInfo.getGuestsOfChildrens() + childText);
                }else{
                    tvGueststext.setText(saveSelectInfo.getGuestsOfAdults() + adultText+ saveSelectInfo.getGuestsOfChildrens() + childText);
                }
            }else{
                if(bHasPlural) {
                    tvGueststext.setText(saveSelectInfo.getGuestsOfAdults() + adultsText+ saveSelectInfo.getGuestsOfChildrens() + childrenText);
                }else{
                    tvGueststext.setText(saveSelectInfo.getGuestsOfAdults() + adultText+ saveSelectInfo.getGuestsOfChildrens() + childrenText);
                }
            }
        }

        // The adapter keeps no copy of the data and reads serviceList on every call, so getCount
        // and getView always reflect the field's current contents.
        list_Adapter adapter = new list_Adapter();


        listviewAddon.setAdapter(adapter);

    }

    /**
     * Share BBF subtotal
     */
    public double BBFAmountBeforeTaxAdult2 = 0.00;
    /**
     * Both per-person breakfast prices are overwritten each time a BBF row binds and are read
     * later by the spinner listeners. With more than one BBF row, the row bound last sets the
     * prices every listener uses.
     */
    public double BBFAmountBeforeTaxChildren2 = 0.00;

    // listener
    private void initListent() {

        // Done attaches the ticked services to the booking info, writes the info back to
        // BookingSingleton and swaps in CreateReservationFragment.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (saveSelectInfo != null) {
                    saveSelectInfo.setSaveAddOnServiceList(saveServiceList);
                }
                GLog.GlogText("btnDone","btnDonesaveServiceList" + saveServiceList.size());
                BookingSingleton.getInstance().setSelectInfo(saveSelectInfo);
                CreateReservationFragment adf = new CreateReservationFragment();

                // The transaction is added to the back stack, so Back returns to this fragment and
                // initData clears the selection.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.container, adf).addToBackStack("AddOnFragment").commit();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel writes the booking info back without setting an add-on list. The list
                // keeps its last value, which initData sets to null.
                BookingSingleton.getInstance().setSelectInfo(saveSelectInfo);
                CreateReservationFragment adf = new CreateReservationFragment();
            // Same navigation as Done, also put on the back stack under "AddOnFragment".
            getActivity().getFragmentManager().beginTransaction().replace(R.id.container, adf).addToBackStack("AddOnFragment").commit();

            }
        });
        // Modify opens AddOnsYourStayDialog on the same booking info object that this screen
        // shows.
        btModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddOnsYourStayDialog addOnsYourStayDialog = new AddOnsYourStayDialog(getActivity(),saveSelectInfo);
                addOnsYourStayDialog.Show(true);
            }
        });

    }
/**
 * Lifecycle hooks only log. onStart and onStop both write the tag and text "onResume".
 */
public void onStart(){
        super.onStart();

    GLog.GlogText("onResume","onResume");
}
public void onStop(){
        super.onStop();

    GLog.GlogText("onResume","onResume");

}

    /**
     * Services the user has ticked, in ticking order, holding the quantities chosen on their rows.
     * These are the same Service objects as in serviceList, and Done hands this list to the
     * booking info.
     */
    public ArrayList<Service> saveServiceList = new ArrayList<>();

    /**
     * Builds one row per service in serviceList and wires its spinners, price link and checkbox to
     * fragment state. Row views are reused through ViewHolder, so every bind must set adapters,
     * listeners and visibility again on views that may still hold another row's state.
     */
    public class list_Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items and ids are not exposed: getItem returns null and every id is 0, so rows read
            // serviceList by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Binding order: price fields, cancellation policy, per-code spinner setup, comment
            // texts, date range, then the price-link and checkbox listeners.
            ViewHolder holder = null;
            // A fresh row inflates add_ons and caches its child views in a ViewHolder stored as
            // the view's tag; a reused row reads that tag back.
            if (view == null) {
                holder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.add_ons, null);
                holder.layout_headPart = view.findViewById(R.id.layout_headPart);
                holder.tv_bbf_title = view.findViewById(R.id.tv_bbf_title);
                holder.tv_title_Desc = view.findViewById(R.id.tv_title_Desc);
                holder.img_title = view.findViewById(R.id.img_title);
                holder.tv_bbf_subtitle = view.findViewById(R.id.tv_bbf_subtitle);
                holder.tv_bbf_subDesc= view.findViewById(R.id.tv_bbf_subDesc);
                holder.tv_bbf_date = view.findViewById(R.id.tv_bbf_date);
                //policies
                holder.layout_policies = view.findViewById(R.id.layout_policies);
                holder.tv_penaltyDesc = view.findViewById(R.id.tv_penaltyDesc);

                holder.tv_spQtyOfAdultsText = view.findViewById(R.id.tv_spQtyOfAdultsText);
                holder.spQtyOfAdults = view.findViewById(R.id.spQtyOfAdults);
                holder.tvPriceOfAdult = view.findViewById(R.id.tv_priceOfAdult);
                holder.layout_spQtyOfAdults = view.findViewById(R.id.layout_spQtyOfAdults);

                holder.spQtyOfChildren = view.findViewById(R.id.spQtyOfChildren);
                holder.tv_spQtyOfChildrenText= view.findViewById(R.id.tv_spQtyOfChildrenText);
                holder.tvPriceOfChildren = view.findViewById(R.id.tv_priceOfChildren);

                holder.layout_spQtyOfChildren= view.findViewById(R.id.layout_spQtyOfChildren);

                holder.tvBuffetBreakfastTotal= view.findViewById(R.id.tv_buffetBreakfastTotal);
                holder.tvViewprice= view.findViewById(R.id.tv_viewprice);
                holder.tv_currency= view.findViewById(R.id.tv_currency);
                holder.tv_SvcGst= view.findViewById(R.id.tv_SvcGst);
                //checkBox
                holder.ckAdded= view.findViewById(R.id.ck_Added);
                view.setTag(holder);

            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // Final copy so the anonymous listeners below can capture this row's holder.
            final ViewHolder finalHolder = holder;

            String serviceInventoryCode = serviceList.get(position).getServiceInventoryCode().trim().toString();

            // Breakfast pricing sums the amounts before tax over every price entry, with age code
            // "10" counted as adult and "8" as child.
            if(serviceInventoryCode.equals("BBF")){

                List<Price> price = serviceList.get(position).getPrice();

                // Example: two price entries, each with an adult amount of 30 and a child amount
                // of 15, give 60 per adult and 30 per child, because entries are added, not
                // averaged.
                double BBFAmountBeforeTaxAdult = 0;
                double BBFAmountBeforeTaxChildren = 0;
                for (int i = 0; i< price.size(); i++){

                    List<AdditionalGuestAmount> additionalGuestAmount = price.get(i).getAdditionalGuestAmounts().getAdditionalGuestAmount();
                    for (int j = 0; j< additionalGuestAmount.size(); j++){

                        String ageQualifyingCode = additionalGuestAmount.get(j).getAgeQualifyingCode().trim().toString();
                        double amountBeforeTax = additionalGuestAmount.get(j).getAmount().getAmountBeforeTax();
                        if(ageQualifyingCode.equals("10")){//Adult

                            BBFAmountBeforeTaxAdult+=amountBeforeTax;
                        }
                        // An entry with exactly one amount is treated as adult-only, which hides
                        // the child spinner and clears isBBFChildren. A code "8" amount in such an
                        // entry is not added to the child sum. The check repeats for each amount,
                        // so the last entry decides the final visibility.
                        if(additionalGuestAmount.size() == 1 ){
                            //No children only adult
                            finalHolder.layout_spQtyOfChildren.setVisibility(View.GONE);
                            isBBFChildren = false;

                        }else {
                            isBBFChildren = true;

                            finalHolder.layout_spQtyOfChildren.setVisibility(View.VISIBLE);
                            //children
                            if(ageQualifyingCode.equals("8")){//Children

                                BBFAmountBeforeTaxChildren+=amountBeforeTax;
                            }

                        }

                    }

                }

                //share values to the outer class
                BBFAmountBeforeTaxAdult2 = BBFAmountBeforeTaxAdult;
                BBFAmountBeforeTaxChildren2 = BBFAmountBeforeTaxChildren;
                // Per-person prices are shown unformatted, with a fixed " SGD/" and eachText; only
                // the totals go through TwoDecimalFormat.
                finalHolder.tvPriceOfAdult.setText(BBFAmountBeforeTaxAdult + " SGD/" + eachText);
                finalHolder.tvPriceOfChildren.setText(BBFAmountBeforeTaxChildren +" SGD/" + eachText);

                // These selections come from the spinners before their adapters are set again
                // further down. The spinner listeners recompute the total once a selection is
                // reported.
                String qtyadultString = (String)finalHolder.spQtyOfAdults.getSelectedItem();//The adult quantity spinner selected value
                String qtychildrenString =  (String)finalHolder.spQtyOfChildren.getSelectedItem();

                double result = new CalculatorAddOn().CalculatorBBF(qtyadultString, BBFAmountBeforeTaxAdult,qtychildrenString,BBFAmountBeforeTaxChildren );

                finalHolder.tvBuffetBreakfastTotal.setText("" +  doubleUtils.TwoDecimalFormat(result));

            }
            else {

                // Other services use the first price entry's base amount. A null base leaves the
                // price and total fields untouched.
                List<Price> price = serviceList.get(position).getPrice();

                // The service price when display by user
                if (price.get(0).getBase() != null){

                    try {

                        double amountBeforeTax = price.get(0).getBase().getAmountBeforeTax();
                        //ALTSF is showed 0
                        if(serviceInventoryCode.equals("RTLTSF") || serviceInventoryCode.equals("ALTSF")){

                            // ALTSF and RTLTSF start at 0.00 because their total is quantity times
                            // base, which their spinner listener fills in.
                            finalHolder.tvBuffetBreakfastTotal.setText("0.00");

                        }else {
                            finalHolder.tvBuffetBreakfastTotal.setText("" +  doubleUtils.TwoDecimalFormat(amountBeforeTax));
                        }

                        finalHolder.tvPriceOfAdult.setText( amountBeforeTax + " SGD/" + eachText);

                    } catch (Exception e) {
                        // Any failure while reading the base amount shows the generic system
                        // dialog instead of ending the bind with an exception.
                        DialogUtils.showSystemDialog(getActivity());

                    }
                }

            }

            // The cancellation policy panel is hidden when there are no penalties; otherwise it
            // shows the single penalty's description text.
            CancelPenalties cancelPenalties = serviceList.get(position).getServiceDetails().getCancelPenalties();

            if(cancelPenalties == null){

                finalHolder.layout_policies.setVisibility(View.GONE);

            }else {
                finalHolder.layout_policies.setVisibility(View.VISIBLE);

                finalHolder.tv_penaltyDesc.setText("" + cancelPenalties.getCancelPenalty().getPenaltyDescription().getText());

            }


            if("BBF".equals(serviceInventoryCode)) {

                finalHolder.tv_title_Desc.setVisibility(View.VISIBLE);
                finalHolder.tv_title_Desc.setText(getResources().getString(R.string.BBFTitleDesc));

                finalHolder.layout_spQtyOfAdults.setVisibility(View.VISIBLE);
                finalHolder.tv_spQtyOfAdultsText.setVisibility(View.VISIBLE);
                // Adult quantities come from the spAddOnQtyOfAdults array; the child spinner below
                // uses the same array.
                ArrayAdapter<CharSequence> sAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spAddOnQtyOfAdults,android.R.layout.simple_spinner_item);
                sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                finalHolder.spQtyOfAdults.setAdapter(sAdapter);

                //Adult spinner listening events
                finalHolder.spQtyOfAdults.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Total is adult price × adult quantity, plus child price × child quantity
                        // when a child rate exists. Example: 2 adults at 30.00 and 1 child at
                        // 15.00 give 75.00. A selection that fails to parse counts as 0.
                        String qtyadultString = (String)parent.getSelectedItem();

                        int qtyAdult = 0;
                        int qtyChild = 0;

                        try{
                            qtyAdult = Integer.valueOf(qtyadultString);
                        }catch (Exception e){
                        }

                        double totalAdult = BBFAmountBeforeTaxAdult2*qtyAdult;
                        double totalChild = 0;
                        // Without a child rate the child spinner's selection is ignored, even when
                        // it is not 0.
                        if(isBBFChildren){//If children age categories show
                            String qtychildrenString =  (String)finalHolder.spQtyOfChildren.getSelectedItem();

                            try{
                                qtyChild = Integer.valueOf(qtychildrenString);
                            }catch (Exception e){
                            }
                            totalChild = BBFAmountBeforeTaxChildren2*qtyChild;
                        }

                        String result = "" + doubleUtils.TwoDecimalFormat(totalAdult + totalChild);
                        finalHolder.tvBuffetBreakfastTotal.setText(result);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                ArrayAdapter<CharSequence> sAdapterChilder = ArrayAdapter.createFromResource(getActivity(), R.array.spAddOnQtyOfAdults,android.R.layout.simple_spinner_item);
                sAdapterChilder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                finalHolder.spQtyOfChildren.setAdapter(sAdapterChilder);


                //children spinner listening events
                finalHolder.spQtyOfChildren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Does nothing for rows without a child rate, so the total stays as the
                        // adult listener last set it.
                        if (isBBFChildren){
                            String qtyadultString = (String)finalHolder.spQtyOfAdults.getSelectedItem();
                            String qtychildrenString =  (String)finalHolder.spQtyOfChildren.getSelectedItem();

                            int qtyadult = 0;
                            int qtychildren = 0;

                            // Both values are parsed in one try. If the adult value fails, the
                            // child value stays 0 as well, and the total becomes 0.00.
                            try{
                                qtyadult = Integer.valueOf(qtyadultString);
                                qtychildren = Integer.valueOf(qtychildrenString);
                            }catch (Exception e){
                            }

                            String result = "" + doubleUtils.TwoDecimalFormat(qtyadult*BBFAmountBeforeTaxAdult2+qtychildren*BBFAmountBeforeTaxChildren2);
                            finalHolder.tvBuffetBreakfastTotal.setText(result);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
            else if("ALTSF".equals(serviceInventoryCode)){

                finalHolder.tv_title_Desc.setVisibility(View.VISIBLE);
                finalHolder.tv_title_Desc.setText(getResources().getString(R.string.ALTSFandRTLTSFTitleDesc));

                finalHolder.layout_spQtyOfChildren.setVisibility(View.GONE);
                finalHolder.tv_spQtyOfAdultsText.setVisibility(View.GONE);
                finalHolder.layout_spQtyOfAdults.setVisibility(View.VISIBLE);
                // ALTSF uses its own quantity array, spServiceInventoryCodeALTSF, and hides the
                // child spinner and the adult label.
                ArrayAdapter<CharSequence> sAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spServiceInventoryCodeALTSF,android.R.layout.simple_spinner_item);
                sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                finalHolder.spQtyOfAdults.setAdapter(sAdapter);

                //spinner listening events
                finalHolder.spQtyOfAdults.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        // The callback's index is named pos so that position still refers to the
                        // row. Total is the row's base amount times the chosen quantity, e.g. 3 at
                        // 20.00 gives 60.00.
                        String qtyadultString = (String)parent.getSelectedItem();

                        int qtyAdult = 0;

                        try{
                            qtyAdult = Integer.valueOf(qtyadultString);
                        }catch (Exception e){
                        }

                        double amountBeforeTax = serviceList.get(position).getPrice().get(0).getBase().getAmountBeforeTax();
                        double total = amountBeforeTax*qtyAdult;
                        String result = "" + doubleUtils.TwoDecimalFormat(total);
                        finalHolder.tvBuffetBreakfastTotal.setText(result);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else if("RTLTSF".equals(serviceInventoryCode)){

                finalHolder.tv_title_Desc.setVisibility(View.VISIBLE);
                finalHolder.tv_title_Desc.setText(getResources().getString(R.string.ALTSFandRTLTSFTitleDesc));

                // RTLTSF follows the ALTSF setup with the spServiceInventoryCodeRTLTSF array; its
                // visibility changes come after the listener but apply the same way.
                ArrayAdapter<CharSequence> sAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spServiceInventoryCodeRTLTSF,android.R.layout.simple_spinner_item);
                sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                finalHolder.spQtyOfAdults.setAdapter(sAdapter);
                //spinner listening events
                finalHolder.spQtyOfAdults.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                     @Override
                     public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                         String qtyadultString = (String)parent.getSelectedItem();

                         int qtyAdult = 0;

                         try{
                             qtyAdult = Integer.valueOf(qtyadultString);
                         }catch (Exception e){
                         }

                         double amountBeforeTax = serviceList.get(position).getPrice().get(0).getBase().getAmountBeforeTax();
                         double total = amountBeforeTax*qtyAdult;
                         String result = "" + doubleUtils.TwoDecimalFormat(total);
                         finalHolder.tvBuffetBreakfastTotal.setText(result);
                     }

                         @Override
                         public void onNothingSelected(AdapterView<?> parent) {

                         }
                     });

                     finalHolder.layout_spQtyOfChildren.setVisibility(View.GONE);
                     finalHolder.tv_spQtyOfAdultsText.setVisibility(View.GONE);
                     finalHolder.layout_spQtyOfAdults.setVisibility(View.VISIBLE);

                     saveServiceInventoryCodeList.contains("ALTSF");

            }else if("LCO".equals(serviceInventoryCode) || "ECI".equals(serviceInventoryCode)){

                // LCO and ECI rows show a description and no quantity controls, so their total
                // stays the base amount set above.
                finalHolder.tv_title_Desc.setText(getResources().getString(R.string.LCOAndECITitleDesc));

                finalHolder.layout_spQtyOfChildren.setVisibility(View.GONE);
                finalHolder.tv_spQtyOfAdultsText.setVisibility(View.GONE);
                finalHolder.layout_spQtyOfAdults.setVisibility(View.GONE);

            }else if("F&B$50".equals(serviceInventoryCode)){

                finalHolder.tv_title_Desc.setText(getResources().getString(R.string.FandBTitleDesc));
                finalHolder.layout_spQtyOfChildren.setVisibility(View.GONE);
                finalHolder.tv_spQtyOfAdultsText.setVisibility(View.GONE);
                finalHolder.layout_spQtyOfAdults.setVisibility(View.GONE);
            }else {
                // Any other code clears the description and hides every quantity control.
                finalHolder.tv_title_Desc.setText("");
                finalHolder.layout_spQtyOfChildren.setVisibility(View.GONE);
                finalHolder.tv_spQtyOfAdultsText.setVisibility(View.GONE);
                finalHolder.layout_spQtyOfAdults.setVisibility(View.GONE);
            }


            // Row headings come from the service's comments by name: "Category" fills the title,
            // "Title" the subtitle and "Description" the description. Other names are skipped, and
            // a later comment with the same name overwrites an earlier one.
            List<Comment> comment = serviceList.get(position).getServiceDetails().getComments().getComment();
            List<Price> price = serviceList.get(position).getPrice();

            String effectiveDate = "";
            String expireDate = "";

            // The loop keeps the first price entry's effective date and the last entry's expire
            // date, so the shown range runs from the start of the first entry to the end of the
            // last. With no price entries both stay empty.
            for (int k = 0; k < price.size(); k++){

                effectiveDate = price.get(0).getEffectiveDate();
                expireDate = price.get(k).getExpireDate();
            }
            for (int j = 0; j < comment.size(); j++){

                String name = comment.get(j).getName();
                String text = comment.get(j).getText();

                if(name.equals("Category")){
                    finalHolder.tv_bbf_title.setText("" + text);

                }
                if(name.equals("Title")){
                    finalHolder.tv_bbf_subtitle.setText("" + text);

                }
                if(name.equals("Description")){
                    finalHolder.tv_bbf_subDesc.setText("" + text);


                }

            }

            // Dates are converted from year-month-day to day-month-year. If conversion throws, the
            // date line keeps its previous text and the stack trace is printed.
            try {
                String effectiveDateStrD_M_Y = dateFormatUtil.ConverToStringDMY(dateFormatUtil.ConverToDateYMD(effectiveDate));
                String expireDateStrD_M_Y = dateFormatUtil.ConverToStringDMY(dateFormatUtil.ConverToDateYMD(expireDate));

                finalHolder.tv_bbf_date.setText(DateColonText + effectiveDateStrD_M_Y + toText + expireDateStrD_M_Y);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //listener
               finalHolder.tvViewprice.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {

                       // Opens AddOnViewPriceBDDialog with the current spinner strings and the
                       // service. For BBF it opens only when the adult or child quantity is
                       // non-zero, and for ALTSF and RTLTSF only when the adult quantity is
                       // non-zero. Other codes always open it.
                       Service service = serviceList.get(position);


                       String qtyAdultString = (String) finalHolder.spQtyOfAdults.getSelectedItem();
                       String qtyChildString = (String) finalHolder.spQtyOfChildren.getSelectedItem();


                       AddOnViewPriceBDDialog addOnViewPriceBDDialog = new AddOnViewPriceBDDialog(getActivity(),qtyAdultString,qtyChildString, service);

                       if(serviceInventoryCode.equals("BBF")){


                           // A zero quantity does nothing at all: no dialog and no message.
                           if(qtyAdultString.equals("0") && qtyChildString.equals("0")){

                           }else {

                               addOnViewPriceBDDialog.Show(true);
                           }

                       }else if(serviceInventoryCode.equals("ALTSF")){

                           if(qtyAdultString.equals("0")){

                           }else {

                               addOnViewPriceBDDialog.Show(true);
                           }
                       }else if(serviceInventoryCode.equals("RTLTSF")){


                           if(qtyAdultString.equals("0")){
                           }else {

                               addOnViewPriceBDDialog.Show(true);
                           }
                       }

                       else {
                           addOnViewPriceBDDialog.Show(true);

                       }

                   }
               });

            finalHolder.ckAdded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Ticking stores the chosen quantities on the Service and appends it to
                    // saveServiceList; unticking takes it out again.
                    Service service = serviceList.get(position);

                    if(isChecked){


                        //BBF Case
                        if (serviceInventoryCode.equals("BBF")) {


                            String qtyAdultString = (String) finalHolder.spQtyOfAdults.getSelectedItem();
                            String qtyChildString = (String) finalHolder.spQtyOfChildren.getSelectedItem();
                            // A BBF tick with both quantities at "0" is refused: a message asks
                            // for a quantity and the box is unchecked. That re-enters this
                            // listener with false, and since the service was never added, nothing
                            // is removed.
                            if(qtyAdultString.equals("0") && qtyChildString.equals("0")){

                                Utils.showMessageDialog(getActivity(), closeText + "", beforeSelectQTYText+ "");

                                finalHolder.ckAdded.setChecked(false);
                                return;
                            }

                            // Quantities are stored as the spinner strings, not as numbers. ALTSF
                            // and RTLTSF set only the adult count, and other codes store no
                            // quantity.
                            service.setNumOfAddOnAdults(qtyAdultString);
                            service.setNumOfAddOnChilds(qtyChildString);

                        }else if (serviceInventoryCode.equals("ALTSF")) {

                            String qtyadultString = (String) finalHolder.spQtyOfAdults.getSelectedItem();

                            service.setNumOfAddOnAdults(qtyadultString);

                        }else if (serviceInventoryCode.equals("RTLTSF")) {

                            String qtyadultString = (String) finalHolder.spQtyOfAdults.getSelectedItem();

                            service.setNumOfAddOnAdults(qtyadultString);
                        }
                        // Appended with no duplicate check, so each tick adds the service once
                        // more.
                        saveServiceList.add(service);
                        } else {

                        // remove(Object) drops only the first equal entry; the contains check
                        // makes unticking a never-added service do nothing.
                        if (saveServiceList.contains(service))
                            saveServiceList.remove(service);

                    }

                }
            });

            return view;
        }
    }
    /**
     * Per-row cache of view references, kept in the row's tag so that getView skips repeated
     * findViewById lookups on a reused add_ons layout.
     */
    public class ViewHolder {
        public LinearLayout layout_policies;
        public TextView tv_penaltyDesc;
        public TextView tv_spQtyOfAdultsText;
        public Spinner spQtyOfAdults;
        public TextView tvPriceOfAdult;
        public RelativeLayout layout_spQtyOfAdults;

        public Spinner spQtyOfChildren;
        public TextView tv_spQtyOfChildrenText;
        public TextView tvPriceOfChildren;

        public LinearLayout layout_spQtyOfChildren;

        public TextView tvViewprice;


        public LinearLayout layout_headPart;
        public TextView tv_bbf_title;
        public TextView tv_title_Desc;
        public ImageView img_title;
        public TextView tv_bbf_subtitle;
        public TextView tv_bbf_subDesc;
        public TextView tv_bbf_date;


        public TextView tvBuffetBreakfastTotal;
        public TextView tv_currency;
        public TextView tv_SvcGst;
        public CheckBox ckAdded;

    }

}
