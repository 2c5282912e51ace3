/*
 * Shows a summary of the current stay selection: dates, nights, rooms, room type, rate plan, a
 * guest line, chosen add-on titles and a combined total. The constructor loads localized
 * guest-count fragments, then initView binds views and calls initListen and initDate, which fill
 * everything from saveSelectInfo. Only then is the dialog created and hidden until Show(true). The
 * add-on titles collected in initDate back the list adapter. The view-price link hands the same
 * selection to viewPriceBDDialog for a detailed breakdown.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.synxis.Model.AddOn.Comment;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Utils.CalculatorAddOn;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.StringUtils;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;

import java.util.ArrayList;
import java.util.List;

public class AddOnsYourStayDialog {

    public Activity mainActivity;
    public AlertDialog.Builder AddOnsYourStayBuilder;
    public SaveSelectInfo saveSelectInfo = null;
    public AlertDialog AddonsyourstaysDialog;
    public View mainView;

    public ImageButton btBack;
    public TextView tvArrvialtime;
    public TextView tvDeparturetime;
    public TextView tvNight;
    public TextView tv_rooms;
    public TextView tvGuests;
    public TextView tvGuests2;
    public TextView tvGuests3;
    public TextView tvGuests4;
    public TextView tvGuests5;
    public TextView tvRoomType;
    public TextView tvBookedRate;
    public TextView tv_addons;
    public TextView tvTotalRate;
    public TextView tvViewprice;

    public CustomListview listviewAddOnYourStay;
    /**
     * Filled once by initDate with the text of each add-on's "Title" comments; the adapter reads
     * it by position.
     */
    public List<String> AddOnDataList = new ArrayList<>();

    public String toText;
    public String zeroChildText;
    public String zeroChildAdultsText;
    public String adultsText;
    public String adultText;
    public String childText;
    public String childrenText;

    public AddOnsYourStayDialog(Activity activity, SaveSelectInfo saveSelectInfo) {
        this.mainActivity = activity;
        this.saveSelectInfo = saveSelectInfo;
        this.mainView = this.mainActivity.getLayoutInflater().inflate(R.layout.addonsyourstay, null);

        // These fragments are concatenated after the counts in initDate, which initView calls, so
        // they must be loaded before initView runs.
        this.toText = mainView.getResources().getString(R.string.toText);
        this.zeroChildText = mainView.getResources().getString(R.string.zeroChildText);
        this.zeroChildAdultsText = mainView.getResources().getString(R.string.zeroChildAdultsText);
        this.adultsText = mainView.getResources().getString(R.string.adultsText);
        this.adultText = mainView.getResources().getString(R.string.adultText);
        this.childText = mainView.getResources().getString(R.string.childText);
        this.childrenText = mainView.getResources().getString(R.string.childrenText);

        initView();

        AddOnsYourStayBuilder = new AlertDialog.Builder(mainActivity);
        // As in the breakdown dialog, content is replaced after show() so the builder's layout
        // does not override mainView. Height wraps content here, and the dialog stays dismissed
        // until Show(true).
        AddonsyourstaysDialog = AddOnsYourStayBuilder.show();
        AddonsyourstaysDialog.getWindow().setContentView(mainView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AddonsyourstaysDialog.dismiss();
    }

    public void Show(boolean show) {

        if (show) {
            AddonsyourstaysDialog.show();
        } else {
            AddonsyourstaysDialog.dismiss();
        }

    }

    private void initView() {
        btBack = mainView.findViewById(R.id.bt_back);
        tvArrvialtime = mainView.findViewById(R.id.tv_arrvialtime);
        tvDeparturetime = mainView.findViewById(R.id.tv_departuretime);
        tvNight = mainView.findViewById(R.id.tv_night);
        tv_rooms = mainView.findViewById(R.id.tv_rooms);
        tvGuests = mainView.findViewById(R.id.tv_guests);
        tvGuests2 = mainView.findViewById(R.id.tv_guests2);
        tvGuests3 = mainView.findViewById(R.id.tv_guests3);
        tvGuests4 = mainView.findViewById(R.id.tv_guests4);
        tvGuests5 = mainView.findViewById(R.id.tv_guests5);

        tvRoomType = mainView.findViewById(R.id.tv_RoomType);
        tvBookedRate = mainView.findViewById(R.id.tv_BookedRate);
        tv_addons = mainView.findViewById(R.id.tv_addons);
        tvTotalRate = mainView.findViewById(R.id.tv_TotalRate);
        tvViewprice = mainView.findViewById(R.id.tv_viewprice);

        listviewAddOnYourStay = mainView.findViewById(R.id.listviewAddOnYourStay);

        // Listeners are attached before data is filled; initDate can return early, but the
        // handlers still read the same saveSelectInfo field.
        initListen();
        initDate();
    }

    private void initDate() {
        // With no selection every view keeps its layout defaults and the add-on list gets no
        // adapter.
        if (saveSelectInfo == null)
            return;

        tvArrvialtime.setText("" + StringUtils.updateDateStr(saveSelectInfo.getStartDate()));
        tvDeparturetime.setText("" + StringUtils.updateDateStr(saveSelectInfo.getEndDate()));
        tvNight.setText("" + saveSelectInfo.getNumOfNight());
        tv_rooms.setText("" + saveSelectInfo.getNumOfRoom());
        tvRoomType.setText("" + saveSelectInfo.getRoomTypeName());
        tvBookedRate.setText("" + saveSelectInfo.getRatePlanName());
        double total = 0;
        List<Service> serviceList = saveSelectInfo.getSaveAddOnServiceList();
        if (serviceList != null && serviceList.size() > 0) {
            tv_addons.setVisibility(View.VISIBLE);

            // Every "Title" comment of every service is added, so a service with two such comments
            // contributes two rows.
            for (int m = 0; m < serviceList.size(); m++) {
                serviceList.get(0).getNumOfAddOnAdults();

                List<Comment> comment = serviceList.get(m).getServiceDetails().getComments().getComment();

                for (int i = 0; i < comment.size(); i++) {
                    String name = comment.get(i).getName();
                    String text = comment.get(i).getText();


                    if (name.equals("Title")) {
                        AddOnDataList.add(text);
                    }

                }


                // The add-on total comes from CalculatorAddOn over the whole service list, not per
                // service.
                total = new CalculatorAddOn().CalculatorAddOnTotal(serviceList);
            }


        } else {
            tv_addons.setVisibility(View.GONE);
        }
        // The adapter is set after AddOnDataList is filled, so its first layout pass sees all
        // titles; with no add-ons it shows an empty list.
        list_AddOnAdapter list_addOnAdapter = new list_AddOnAdapter();
        listviewAddOnYourStay.setAdapter(list_addOnAdapter);
        // Room rate before tax plus the add-on total, e.g. a 300 room and 50 in add-ons show
        // 350.00 SGD; the add-on total stays 0 when there are no add-ons.
        double totalRate = saveSelectInfo.getRate().getTotal().getAmountBeforeTax() + total;
        tvTotalRate.setText(doubleUtils.TwoDecimalFormat(totalRate) + " SGD");

        //your stay

        if (saveSelectInfo.getGuestsOfChildrens() == 0) {
            // Zero children: one or fewer adults, including 0, take the zeroChildText form;
            // otherwise zeroChildAdultsText is used.
            if (saveSelectInfo.getGuestsOfAdults() <= 1) {
                tvGuests.setText(saveSelectInfo.getGuestsOfAdults() + zeroChildText);
            } else {
                tvGuests.setText(saveSelectInfo.getGuestsOfAdults() + zeroChildAdultsText);
            }
        } else {
            // The plural adult form is used only above one adult; with 2 adults and 1 child the
            // line reads "2" + adultsText + "1" + childText.
            boolean isAdult = saveSelectInfo.getGuestsOfAdults() > 1;
            if (saveSelectInfo.getGuestsOfChildrens() <= 1) {
                if (isAdult) {
                    tvGuests.setText(saveSelectInfo.getGuestsOfAdults()
                            + adultsText
                            + saveSelectInfo.getGuestsOfChildrens()
                            + childText);
                } else {
                    tvGuests.setText(saveSelectInfo.getGuestsOfAdults()
                            + adultText
                            + saveSelectInfo.getGuestsOfChildrens()
                            + childText);
                }

            } else {
                if (isAdult) {
                    tvGuests.setText(saveSelectInfo.getGuestsOfAdults() + adultsText
                            + saveSelectInfo.getGuestsOfChildrens() + childrenText);
                } else {
                    tvGuests.setText(saveSelectInfo.getGuestsOfAdults() + adultText
                            + saveSelectInfo.getGuestsOfChildrens() + childrenText);
                }
            }
        }
    }

    private void initListen() {

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(false);
            }
        });


        tvViewprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkInDate = "";
                String checkOutDate = "";
                // Dates go through a parse-and-format round trip in dateFormatUtil. Any failure,
                // including a null saveSelectInfo, is printed and leaves the strings empty.
                try {
                    checkInDate =
                            dateFormatUtil.ConverToString(dateFormatUtil.ConverToDate(saveSelectInfo.getStartDate()));
                    checkOutDate =
                            dateFormatUtil.ConverToString(dateFormatUtil.ConverToDate(saveSelectInfo.getEndDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty dates or a missing selection mean the breakdown is silently not opened.
                if (saveSelectInfo != null &&
                        !checkInDate.equals("") &&
                        !checkOutDate.equals("")
                        ) {
                    GLog.GlogText("saveSelectInfo", "aasaveSelectInfo" + saveSelectInfo);
                    GLog.GlogText("saveSelectInfo",
                            "aasaveSelectInfogetSaveAddOnServiceList" + saveSelectInfo.getSaveAddOnServiceList());
                    // A new breakdown dialog is constructed on each tap from the values held in
                    // saveSelectInfo at that moment.
                    new viewPriceBDDialog(mainActivity,
                            saveSelectInfo.getRoomTypeName(),
                            saveSelectInfo.getRatePlanName(),
                            saveSelectInfo.getRate(),
                            checkInDate,
                            checkOutDate,
                            saveSelectInfo.getNumOfRoom(),
                            saveSelectInfo.getNumOfNight(),
                            saveSelectInfo).Show(true);
                }
            }
        });


    }

    /**
     * Adapts AddOnDataList to rows showing one title each; getItem and getItemId carry no data, so
     * callers must index AddOnDataList directly.
     */
    public class list_AddOnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AddOnDataList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Reuses recycled rows through the ViewHolder tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.addonyourstaylwitem, null);
                holder.tv_addon_title = convertView.findViewById(R.id.tv_addon_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_addon_title.setText(AddOnDataList.get(position) + "");

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches the title view of one recycled row.
     */
    public class ViewHolder {
        public TextView tv_addon_title;
    }
}
