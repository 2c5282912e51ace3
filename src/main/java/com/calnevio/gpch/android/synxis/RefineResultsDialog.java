/*
 * Builds a filter dialog over a list of room rates, with a price slider that spans the lowest to
 * the highest pre-tax amount and two checkbox lists of room types and rate plans taken from a
 * RoomStay. The constructor inflates the layout, binds views and listeners, derives the price
 * range and list entries, attaches the view to a dialog, and only then builds the two adapters.
 * The adapters need the entry lists filled before they exist, because each sizes its checked-state
 * map from them. Row checkboxes keep the selected-code lists in step. Continue hands the price
 * floor and both code lists to AvailabilityFragment.SetRefineResults and hides the dialog.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RatePlan;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomRate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomStay;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomType;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SaveRoomTypeAndRateType;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RefineResultsDialog {

    public Activity mainActivity;
    public View mainView;
    public AlertDialog refineResultDialog;
    public AlertDialog.Builder refineResultBuilder;
    public ImageButton btBack;
    public TextView tv_showPrice;
    public SeekBar sbPriceProgress;

    public ImageView imgUp;
    public RelativeLayout layoutNumberOfRooms;
    public LinearLayout layoutAllRooms;
    public CustomListview RoomListview;
    public ImageView imgUpRates;
    public RelativeLayout layoutRates;
    public LinearLayout layoutAllRates;
    public CustomListview RateListview;
    public Button btn_continue;

    public AvailabilityFragment availabilityFragment;
    /**
     * Source rates passed to the constructor; each entry adds one room type code, one plan code
     * and one pre-tax amount to the lists below.
     */
    public List<RoomRate> roomRateList = new ArrayList<>();
    public CheckBox cb_AllRooms;
    public CheckBox cb_AllRates;
    public Boolean isSelf = false;
    public RoomStay roomStay = null;
    public RateListViewAdapter rateListViewAdapter = null;
    public RoomListViewAdapter roomListViewAdapter = null;
    /**
     * Parallel to roomRateList by index, so duplicate codes are kept.
     */
    public ArrayList<String> roomTypeCodeList = new ArrayList<>();
    public ArrayList<String> ratePlanCodeList = new ArrayList<>();
    public ArrayList<Double> amountBeforeTaxList = new ArrayList<>();

    /**
     * Both stay 0 when roomRateList is empty, because initRoomRateList only sets them for a
     * non-empty list.
     */
    public double minPrice = 0;
    public double maxPrice = 0;

    /**
     * Rows shown by the two adapters. A row's position is its index here, and these lists are
     * built from roomStay, not from roomRateList.
     */
    public ArrayList<SaveRoomTypeAndRateType> saveRoomTypeList = new ArrayList<>();
    public ArrayList<SaveRoomTypeAndRateType> saveRateTypeList = new ArrayList<>();
    /**
     * Price floor sent on continue: minPrice plus the slider progress in whole units.
     */
    public double progressPrice = 0;

    /**
     * Codes of checked rows. The contains checks keep each code at most once, and these same list
     * objects are handed to the fragment.
     */
    public ArrayList<String> saveSelectedRoomTypeList = new ArrayList<>();
    public ArrayList<String> saveSelectedRateTypeList = new ArrayList<>();
    /**
     * Set on the first slider change and never cleared, so continue falls back to minPrice only if
     * the slider has not moved.
     */
    public boolean isProgress;

    public RefineResultsDialog(Activity mainActivity, AvailabilityFragment availabilityFragment,List<RoomRate> roomRateList,RoomStay roomStay) {
        this.mainActivity = mainActivity;
        this.availabilityFragment = availabilityFragment;
        this.roomRateList = roomRateList;
        this.roomStay = roomStay;
        // Inflated with no parent; its size comes from the LayoutParams given to setContentView
        // below.
        mainView = this.availabilityFragment.getActivity().getLayoutInflater().inflate(R.layout.refine_results, null);

        // Back only hides the dialog and reports nothing to the fragment, so checked rows and the
        // slider keep their state for the next Show(true).
        mainView.findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(false);
            }
        });
        // initView must run before initRoomRateList, which writes the price label and the slider
        // maximum through views bound here.
        initView();
        initRoomRateList();
        refineResultBuilder = new AlertDialog.Builder(this.mainActivity);

        // The dialog is shown once so its window exists. The inflated view then replaces the
        // window content at full width and wrap-content height, and the dialog is dismissed
        // straight away so it appears only through Show(true).
        refineResultDialog = refineResultBuilder.show();
        refineResultDialog.getWindow().setContentView(mainView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        refineResultDialog.dismiss();
        setUpSelectedData();

        // Adapters are created after initRoomRateList so their initData sees the filled entry
        // lists. The select-all listeners dereference these fields.
        roomListViewAdapter = new RoomListViewAdapter();
        RoomListview.setAdapter(roomListViewAdapter);

        rateListViewAdapter = new RateListViewAdapter();
        RateListview.setAdapter(rateListViewAdapter);
    }

    /**
     * Fills the code lists, the sorted price list with its min and max, and the room and rate
     * entries, clearing each list before it is refilled.
     */
    private void initRoomRateList() {
        roomTypeCodeList.clear();
        ratePlanCodeList.clear();
        for (int i = 0;i<roomRateList.size();i++){
            String roomTypeCode = roomRateList.get(i).getRoomTypeCode();
            String ratePlanCode = roomRateList.get(i).getRatePlanCode();
            roomTypeCodeList.add(roomTypeCode);
            ratePlanCodeList.add(ratePlanCode);
        }

        amountBeforeTaxList.clear();
        for(int i = 0;i<roomRateList.size();i++){
            // Each rate must carry a rates/rate/base chain, since nothing here checks for null.
            double amountBeforeTax = roomRateList.get(i).getRates().getRate().getBase().getAmountBeforeTax();
            amountBeforeTaxList.add(amountBeforeTax);
        }
        // An ascending sort puts the lowest amount first and the highest last. For amounts 180.5,
        // 120 and 150, min is 120 and max is 180.5. The slider max becomes (int)(60.5) = 60, so
        // its far end gives 180, not 180.5.
        Collections.sort(amountBeforeTaxList);
        if(amountBeforeTaxList!=null && !amountBeforeTaxList.isEmpty()){
            int size = amountBeforeTaxList.size()-1;
            minPrice = amountBeforeTaxList.get(0);
            maxPrice = amountBeforeTaxList.get(size);
            tv_showPrice.setText("SGD "+ doubleUtils.TwoDecimalFormat(minPrice)+" - SGD "+doubleUtils.TwoDecimalFormat(maxPrice));
            int i=(int)(maxPrice-minPrice);
            sbPriceProgress.setMax(i);
        }

        // With no roomStay the entry lists are not cleared, so both adapters get zero rows on
        // first construction.
        if(roomStay!=null){

            saveRoomTypeList.clear();
            saveRateTypeList.clear();

            List<RoomType> roomTypeList = roomStay.getRoomTypes().getRoomType();
            List<RatePlan> ratePlanList= roomStay.getRatePlans().getRatePlan();

            // Entries are added in roomStay order, so list position matches this index.
            for(int i=0;i<roomTypeList.size();i++){
                String typeName = roomTypeList.get(i).getRoomDescription().getName();
                String typeCode = roomTypeList.get(i).getRoomTypeCode();
                SaveRoomTypeAndRateType srm = new SaveRoomTypeAndRateType(typeCode,typeName);
                saveRoomTypeList.add(srm);
            }
            for(int i=0;i<ratePlanList.size();i++){
                String typeName = ratePlanList.get(i).getRatePlanDescription().getName();
                String typeCode = ratePlanList.get(i).getRatePlanCode();
                SaveRoomTypeAndRateType srp = new SaveRoomTypeAndRateType(typeCode,typeName);
                saveRateTypeList.add(srp);
            }
        }
    }


    private void initView() {
        btBack = mainView.findViewById(R.id.bt_back);
        tv_showPrice = mainView.findViewById(R.id.tv_showPrice);
        sbPriceProgress = mainView.findViewById(R.id.sb_detail_play_progress);
        imgUp = mainView.findViewById(R.id.img_up);
        layoutNumberOfRooms = mainView.findViewById(R.id.layout_NumberOfRooms);
        layoutAllRooms = mainView.findViewById(R.id.layout_AllRooms);
        imgUpRates = mainView.findViewById(R.id.img_up_rates);
        layoutRates = mainView.findViewById(R.id.layout_rates);
        layoutAllRates = mainView.findViewById(R.id.layout_AllRates);
        btn_continue = mainView.findViewById(R.id.btn_continue);
        cb_AllRooms = mainView.findViewById(R.id.cb_AllRooms);
        cb_AllRates = mainView.findViewById(R.id.cb_AllRates);
        RoomListview = mainView.findViewById(R.id.RoomListview);
        RateListview = mainView.findViewById(R.id.RateListview);

        TextView RefineResults = mainView.findViewById(R.id.RefineResults);
        TextView PriceRange = mainView.findViewById(R.id.PriceRange);
        TextView average_nightly_rate = mainView.findViewById(R.id.average_nightly_rate);
        TextView NumberOfRooms = mainView.findViewById(R.id.NumberOfRooms);
        TextView Rates = mainView.findViewById(R.id.Rates);

        // Listeners are wired here, after every view field above is bound.
        initListen();

    }

    private void initListen() {

        sbPriceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GLog.GlogText("ggprogress","ggprogress"+progress);
                // For example, with min 120 and progress 25, the floor becomes 145 and the label
                // shows it against maxPrice.
                progressPrice = minPrice+progress;
                isProgress = true;
                tv_showPrice.setText("SGD "+ doubleUtils.TwoDecimalFormat(progressPrice)+" - SGD "+doubleUtils.TwoDecimalFormat(maxPrice));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Select-all only rewrites the adapter's map and rebinds. The selected-code lists change
        // through the row listeners, which fire when a rebound row's checkbox actually changes
        // state.
        cb_AllRooms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    selectRoomAll(true);
                }else{
                    selectRoomAll(false);
                }
            }
        });

        cb_AllRates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    selectRateAll(true);
                }else{
                    selectRateAll(false);
                }
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without any slider movement, progressPrice would still be 0, so the floor is
                // taken as the lowest price instead.
                if(!isProgress){
                    progressPrice = minPrice;
                }

                // The live selected-code lists are passed, not copies.
                availabilityFragment.SetRefineResults(progressPrice,saveSelectedRoomTypeList,saveSelectedRateTypeList);
                Show(false);
            }
        });

        layoutNumberOfRooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        layoutRates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Reuses the one dialog built in the constructor; hiding it keeps all selections.
     */
    public void Show(boolean show){
        if(show){
            refineResultDialog.show();
        }else{
            refineResultDialog.dismiss();
        }
    }

    /**
     * Loops over the same size the adapter reports from getCount, so every row position gets a
     * value.
     */
    private void selectRoomAll(boolean isSelectAll){
        for (int i = 0; i < saveRoomTypeList.size(); i++) {
            roomListViewAdapter.getIsSelected().put(i,isSelectAll);
        }
        roomListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Same as selectRoomAll, but for rate plan rows.
     */
    private void selectRateAll(boolean isSelectAll){
        for (int i = 0; i < saveRateTypeList.size(); i++) {
            rateListViewAdapter.getIsSelected().put(i,isSelectAll);
        }
        rateListViewAdapter.notifyDataSetChanged();
    }

    private void setUpSelectedData() {
    }

    /**
     * Caches a row's checkbox so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public CheckBox cb_roomtype;
    }

    public class RateViewHolder {
        public CheckBox cb_roomtype;
    }

    public class RoomListViewAdapter extends BaseAdapter {

        /**
         * Maps row position to checked state. Row views are recycled, so this map, not the
         * checkbox, holds the state that each rebind restores.
         */
        public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

        public RoomListViewAdapter() {
            initData();
        }
        /**
         * Every row starts unchecked, which matches the empty selected-code lists at construction.
         */
        private void initData() {
            for (int i = 0; i < saveRoomTypeList.size(); i++) {
                getIsSelected().put(i,false);
            }
        }

        /**
         * Replacing the map takes effect for select-all too, because selectRoomAll reads it
         * through getIsSelected.
         */
        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            this.isSelected = isSelected;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        @Override
        public int getCount() {
            return saveRoomTypeList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;

            // A null view means there is no row to recycle, so a new one is inflated and its
            // holder is stored as the tag.
            if(view == null){
                viewHolder = new ViewHolder();
                view = mainActivity.getLayoutInflater().inflate(R.layout.refineroomlistviewitem, null);
                viewHolder.cb_roomtype = view.findViewById(R.id.cb_roomtype);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.cb_roomtype.setText(""+saveRoomTypeList.get(position).getTypeName());
            // The listener reads the type code from this tag rather than looking it up by
            // position.
            viewHolder.cb_roomtype.setTag(saveRoomTypeList.get(position).getTypeCode());
            // The listener is replaced before setChecked below. Otherwise a recycled row's old
            // listener, bound to its previous position, would fire and update the wrong map entry
            // and code.
            viewHolder.cb_roomtype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                   String typecode = (String)compoundButton.getTag();
                   if(isChecked){
                       isSelected.put(position,true);
                       if(!saveSelectedRoomTypeList.contains(typecode)){
                           saveSelectedRoomTypeList.add(typecode);
                       }
                   }else{
                       isSelected.put(position,false);
                       if(saveSelectedRoomTypeList.contains(typecode)){
                           saveSelectedRoomTypeList.remove(typecode);
                       }
                   }
                }
            });
            // get(position) is non-null for every row because initData filled each index. A null
            // value would throw while unboxing.
            viewHolder.cb_roomtype.setChecked(getIsSelected().get(position));
            return view;
        }
    }

    /**
     * Mirrors RoomListViewAdapter over saveRateTypeList, recording checks in
     * saveSelectedRateTypeList.
     */
    public class RateListViewAdapter extends BaseAdapter {

        public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

        public RateListViewAdapter() {
            initData();
        }
        private void initData() {
            for (int i = 0; i < saveRateTypeList.size(); i++) {
                getIsSelected().put(i,false);
            }
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            this.isSelected = isSelected;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        @Override
        public int getCount() {
            return saveRateTypeList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            RateViewHolder viewHolder = null;

            if(view == null){
                viewHolder = new RateViewHolder();
                // Rate rows reuse the room row layout and its checkbox id.
                view = mainActivity.getLayoutInflater().inflate(R.layout.refineroomlistviewitem, null);
                viewHolder.cb_roomtype = view.findViewById(R.id.cb_roomtype);
                view.setTag(viewHolder);
            }else{
                viewHolder = (RateViewHolder) view.getTag();
            }

            viewHolder.cb_roomtype.setText(""+saveRateTypeList.get(position).getTypeName());
            viewHolder.cb_roomtype.setTag(saveRateTypeList.get(position).getTypeCode());
            // Set before setChecked for the same recycling reason as in the room adapter.
            viewHolder.cb_roomtype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    String typecode = (String)compoundButton.getTag();
                    if(isChecked){
                        isSelected.put(position,true);
                        if(!saveSelectedRateTypeList.contains(typecode)){
                            saveSelectedRateTypeList.add(typecode);
                        }
                    }else{
                        isSelected.put(position,false);
                        if(saveSelectedRateTypeList.contains(typecode)){
                            saveSelectedRateTypeList.remove(typecode);
                        }
                    }
                }
            });
            // Restores this position's stored state onto the reused checkbox.
            viewHolder.cb_roomtype.setChecked(getIsSelected().get(position));
            return view;
        }
    }

}
