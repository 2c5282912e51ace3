/*
 * Lists the rooms and rates offered for the stay held in BookingSingleton's SaveSelectInfo and
 * lets the user pick one. A background AsyncTask posts SOAP XML, strips the namespace colons from
 * the XML reply and converts it to JSON, which fastjson maps onto model classes. The rates are
 * then regrouped by rate plan and by room type for two expandable-list adapters that share one
 * list view, switched by a radio group. Selecting a rate fills SaveSelectInfo and reruns the task
 * in add-on mode, whose reply picks the next fragment. Refining reparses the kept reply and
 * filters by a minimum price and by codes.
 */
package com.calnevio.gpch.android.synxis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.synxis.Model.AddOn.AdditionalGuestAmounts;
import com.calnevio.gpch.android.synxis.Model.AddOn.Base;
import com.calnevio.gpch.android.synxis.Model.AddOn.JsonRootOfAddOn;
import com.calnevio.gpch.android.synxis.Model.AddOn.Price;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.AddOn.Services;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.AdditionalDetail;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.JsonRootBean;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.NightlyRate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Rate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RatePlan;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Rates;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomRate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomStay;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomStays;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomType;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomTypes;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.DiscountedNightlyRate;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Warnings;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;
import com.calnevio.gpch.android.synxis.Model.saveViewByRate;
import com.calnevio.gpch.android.synxis.Model.saveViewByRoom;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.MonthTimeActivity;
import com.calnevio.gpch.android.synxis.Utils.CallBackUtils;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.HtmlStringUtils;
import com.calnevio.gpch.android.synxis.Utils.JsonUtils;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.NetworkUtil;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.calnevio.gpch.android.synxis.Utils.StringUtils;
import com.calnevio.gpch.android.synxis.Utils.XmlUtils;
import com.calnevio.gpch.android.synxis.Utils.appendString;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;
import com.calnevio.gpch.android.synxis.Utils.doubleUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AvailabilityFragment extends Fragment {
    /**
     * Stay dates in the year-month-day form used by the request XML, the nightly-rate parsing and
     * the price dialog. continuesCheckAvailableRoom fills them through dateFormatUtil.
     * onActivityResult builds them by plain concatenation without zero padding, so month 3 and day
     * 5 give a string ending in -3-5.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Request code for the calendar activity; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_CODE = 1;
    public ImageView img_back;
    public CustomExpandableListView listview;
    public ImageView bt_modify;
    public RadioGroup viewradioGroup;
    public RadioButton bt_viewbyrate;
    public RadioButton bt_viewbyroom;
    /**
     * Both adapters are views over saveViewByRoomList and saveViewByRateList. Whatever list object
     * those fields hold when setAdapter or notifyDataSetChanged runs is what they show.
     */
    public viewByRoomListViewAdapter viewByRoomListViewAdapter;
    public viewByRateListViewAdapter viewByRateListViewAdapter;
    public List<saveViewByRoom> saveViewByRoomList = new ArrayList<>();
    public List<saveViewByRate> saveViewByRateList = new ArrayList<>();
    public static final String TAG = "XmlTest";
    /**
     * Number of rooms as text. It defaults to "1" and is replaced from the selection. Besides
     * appearing in the price labels and going to the price dialog, it is converted with
     * Double.valueOf while child rows bind, so it must hold a numeric string.
     */
    public String roomNumberSelected = "1";
    public String numOfNight;
    /**
     * Mode strings passed to MyTask.execute. MODIFY builds the availability request and feeds the
     * reply to initParseJson. ADDON builds the add-on request with the chosen rate plan code and
     * routes to the next screen.
     */
    public static final String DEFAULT = "DEFAULT";
    public static final String ADDON = "ADDON";
    public static final String MODIFY = "MODIFY";
    /**
     * Mode of the running task. doInBackground writes it from the execute argument and
     * onPostExecute reads it. Because it lives on the fragment rather than on the task, it holds
     * whichever mode was started last.
     */
    public String isDefaults;
    /**
     * Loading dialog of the current task. onPreExecute creates and shows a new one; onPostExecute
     * hides it, or initParseJson hides it earlier when no rooms come back.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Last availability reply as JSON. SetRefineResults reparses it so that filtering starts from
     * the full result instead of from an earlier filtered list.
     */
    public  String jsonResult="";
    public TextView tv_datetext;
    public TextView tv_guesttext;
    public View layout_refineresults;
    /**
     * Room stay from the last successful parse; it is handed to RefineResultsDialog when that
     * dialog is first created.
     */
    public RoomStay roomStay=null;

    /**
     * Localized texts copied from resources in onCreateView, before initView and the adapters use
     * them.
     */
    public String toText;
    public String zeroChildText;
    public String adultsText;
    public String adultText;
    public String childText;
    public String childrenText;
    public String PoliciesText;
    public String closeText;
    public String SGD_NIGHT_TEXTTwo;
    public String NumberOfRoomsText;
    public String warningText;
    public String noAvailableRoomsText;
    public String readMoreText;
    /**
     * When this is set, onActivityResult forwards the picked dates and the night count to this
     * dialog.
     */
    public ModifyDialog modifyDialog=null;
    /**
     * Selection being built for the booking. continuesCheckAvailableRoom sets it from
     * BookingSingleton, and the select buttons fill in the room, plan, rate and policy text.
     * onPostExecute gives it its add-on services and writes it back to the singleton before the
     * next fragment opens.
     */
    public SaveSelectInfo saveSelectInfo=null;
    public View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent container. The strings are read first because
        // initView already builds the date label from toText.
        mainView = inflater.inflate(R.layout.activity_main, null);
        toText= getResources().getString(R.string.toText);
        zeroChildText= getResources().getString(R.string.zeroChildText);
        adultsText= getResources().getString(R.string.adultsText);
        adultText= getResources().getString(R.string.adultText);
        childText= getResources().getString(R.string.childText);
        childrenText= getResources().getString(R.string.childrenText);
        PoliciesText= getResources().getString(R.string.Policies);
        closeText= getResources().getString(R.string.closeText);
        SGD_NIGHT_TEXTTwo = getResources().getString(R.string.SGD_NIGHT_TEXTTwo);
        NumberOfRoomsText=getResources().getString(R.string.NumberOfRoomsText);
        warningText = getResources().getString(R.string.warningText);
        noAvailableRoomsText = getResources().getString(R.string.noAvailableRoomsText);
        readMoreText = getResources().getString(R.string.readMoreText);

        // Order matters here: initView must find the views before continuesCheckAvailableRoom
        // writes the date and guest labels. The request it starts is asynchronous, and
        // onPostExecute is delivered on the main thread only after onCreateView returns. So both
        // adapters created below exist by the time the reply calls setAdapter.
        initView();
        // This local hides the field; continuesCheckAvailableRoom stores it into the field itself.
        // A null selection leaves the screen without a request.
        SaveSelectInfo saveSelectInfo = BookingSingleton.getInstance().getSelectInfo();
        GLog.GlogText("saveSelectInfo","MainActivitysaveSelectInfo"+saveSelectInfo);
        continuesCheckAvailableRoom(saveSelectInfo);
        GLog.GlogText("endDate","endDate"+endDate);
        listview.setGroupIndicator(null);
        // The default group arrow is removed, and children are separated by a divider drawn from
        // the mainOrange color.
        listview.setChildDivider(ResourcesCompat.getDrawable(getResources(), R.color.mainOrange, null));
        viewByRoomListViewAdapter = new viewByRoomListViewAdapter();
        viewByRateListViewAdapter = new viewByRateListViewAdapter();
        return mainView;
    }

    //初始化控件
    private void initView() {
        CallBackUtils.doCallBackMethod("AvailabilityFragment",0);
        TextView tv_title = (TextView) mainView.findViewById(R.id.tv_title);
        TextView tv_date = (TextView) mainView.findViewById(R.id.tv_date);
        TextView tv_guest = (TextView) mainView.findViewById(R.id.tv_guest);
        TextView tv_RefineResults = (TextView) mainView.findViewById(R.id.tv_RefineResults);
        layout_refineresults = mainView.findViewById(R.id.layout_refineresults);
        //返回按钮
        img_back = (ImageView) mainView.findViewById(R.id.img_back);

        tv_datetext = (TextView) mainView.findViewById(R.id.tv_datetext);
        tv_guesttext = (TextView) mainView.findViewById(R.id.tv_guesttext);
        listview = (CustomExpandableListView) mainView.findViewById(R.id.listview);
        bt_modify = (ImageView) mainView.findViewById(R.id.bt_modify);
        // Initial text built from the current date fields. continuesCheckAvailableRoom replaces it
        // with the selection's dates right after.
        tv_datetext.setText(StringUtils.updateDateStr(startDate) + toText
                + StringUtils.updateDateStr(endDate));

        // The modify icon goes back to the previous screen through openModifyDialog rather than
        // opening a dialog here.
        bt_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModifyDialog();
            }
        });

        viewradioGroup = (RadioGroup) mainView.findViewById(R.id.viewradioGroup);
        bt_viewbyrate = (RadioButton) mainView.findViewById(R.id.bt_viewbyrate);
        bt_viewbyroom = (RadioButton) mainView.findViewById(R.id.bt_viewbyroom);
        // Both views share the same list view; checking a button installs the matching adapter. No
        // reparse is needed, because initParseJson fills both grouped lists on each successful
        // parse.
        viewradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (bt_viewbyrate.getId() == checkedId) {
                    listview.setAdapter(viewByRateListViewAdapter);
                    viewByRateListViewAdapter.notifyDataSetChanged();
                } else if (bt_viewbyroom.getId() == checkedId) {
                    listview.setAdapter(viewByRoomListViewAdapter);
                    viewByRoomListViewAdapter.notifyDataSetChanged();
                }
            }
        });

        // Tapping the refine area opens RefineResultsDialog, which reports back through
        // SetRefineResults.
        layout_refineresults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRefineResultDialog();
            }
        });
    }

    //打开日历
    public void openCalender() {
        // The calendar's picked range comes back in onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(getActivity(), MonthTimeActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    //获取 开始时间和结束时间日期
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras fall back to today for the start, and to today's day of month plus one
        // for the end. Calendar months are zero-based, hence the +1 on MONTH so that the fallbacks
        // are one-based like the other date parts used here.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Calendar calendar = Calendar.getInstance();
            int start_year = data.getIntExtra("start_year", calendar.get(Calendar.YEAR));
            int start_month = data.getIntExtra("start_month", calendar.get(Calendar.MONTH) + 1);
            int start_day = data.getIntExtra("start_day", calendar.get(Calendar.DATE));
            int end_year = data.getIntExtra("end_year", calendar.get(Calendar.YEAR));
            int end_month = data.getIntExtra("end_month", calendar.get(Calendar.MONTH) + 1);
            int end_day = data.getIntExtra("end_day", calendar.get(Calendar.DATE) + 1);

            // Two forms are kept: year-month-day in the fields for the request and for
            // daysBetween, and day-month-year for the label. For day 5 of month 3, the field ends
            // in -3-5 while the label text starts with 5-3-.
            startDate = start_year + "-" + start_month + "-" + start_day;
            endDate = end_year + "-" + end_month + "-" + end_day;

            String stringStartDate = start_day + "-" + start_month + "-" + start_year;
            String stringEndDate = end_day + "-" + end_month + "-" + end_year;

            tv_datetext.setText(StringUtils.updateDateStr(stringStartDate) + toText
                    + StringUtils.updateDateStr(stringEndDate));
            // The night count defaults to 1 when daysBetween cannot parse the dates. The exception
            // is printed and the dialog is still updated.
            if (null != modifyDialog){
                int days = 1;
                try {
                    days = dateFormatUtil.daysBetween(startDate,endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                modifyDialog.setUpDateText(stringStartDate,stringEndDate,days,false);
            }
        }
    }

    //do continues ModifyDialog  got checkAvailableRoomXml
    public void continuesCheckAvailableRoom(SaveSelectInfo saveSelectInfo) {
        // The field is assigned before the null check. Passing null therefore clears the stored
        // selection, and no request is sent.
        this.saveSelectInfo = saveSelectInfo;
        if (saveSelectInfo == null) {
            return;
        }
        try {
            // Room count, night count and dates are copied in order inside one try block. If date
            // conversion throws, the fields assigned before the failure keep their new values and
            // the rest keep their old ones. The method then carries on and sends the request.
            roomNumberSelected = saveSelectInfo.getNumOfRoom();
            numOfNight = saveSelectInfo.getNumOfNight();
            Date getstartDate = dateFormatUtil.ConverToDate(this.saveSelectInfo.getStartDate());
            Date EndDate = dateFormatUtil.ConverToDate(this.saveSelectInfo.getEndDate());
            startDate = dateFormatUtil.ConverToString(getstartDate);
            endDate = dateFormatUtil.ConverToString(EndDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GLog.GlogText("", "getStartDatea" + this.saveSelectInfo.getStartDate());
        GLog.GlogText("", "getEndDatea" + this.saveSelectInfo.getEndDate());
        // The label uses the selection's own date strings, not the reformatted startDate and
        // endDate.
        tv_datetext.setText(StringUtils.updateDateStr(this.saveSelectInfo.getStartDate())
                + toText
                + StringUtils.updateDateStr(this.saveSelectInfo.getEndDate()));
        // With no children, the label is the adult count followed by zeroChildText, whatever the
        // adult count.
        if (saveSelectInfo.getGuestsOfChildrens() == 0) {
            if (saveSelectInfo.getGuestsOfAdults() <= 1) {
                tv_guesttext.setText(saveSelectInfo.getGuestsOfAdults() + zeroChildText);
            } else {
                tv_guesttext.setText(saveSelectInfo.getGuestsOfAdults() + zeroChildText);
            }
        } else {
            // With children, singular or plural words are chosen separately: adultText for at most
            // one adult and adultsText otherwise, with childText or childrenText chosen the same
            // way. Two adults and one child give "2" + adultsText + "1" + childText.
            boolean isAdult = saveSelectInfo.getGuestsOfAdults() <= 1;
            boolean isChildren = saveSelectInfo.getGuestsOfChildrens() <= 1;
            boolean isTrue = false;
            if (isAdult) {
                isTrue = false;
            } else {
                isTrue = true;
            }
            if (isChildren) {
                if (isTrue) {
                    tv_guesttext.setText(saveSelectInfo.getGuestsOfAdults() + adultsText
                            + saveSelectInfo.getGuestsOfChildrens() + childText);
                } else {
                    tv_guesttext.setText(saveSelectInfo.getGuestsOfAdults() + adultText
                            + saveSelectInfo.getGuestsOfChildrens() + childText);
                }
            } else {
                if (isTrue) {
                    tv_guesttext.setText(saveSelectInfo.getGuestsOfAdults() + adultsText
                            + saveSelectInfo.getGuestsOfChildrens() + childrenText);
                } else {
                    tv_guesttext.setText(saveSelectInfo.getGuestsOfAdults() + adultText
                            + saveSelectInfo.getGuestsOfChildrens() + childrenText);
                }
            }
        }
        // Starts the availability request; the loading dialog covers the screen until
        // onPostExecute hides it.
        new MyTask().execute(MODIFY);
    }


    //执行任务
    public class MyTask extends AsyncTask<String, Integer, String> {
        /**
         * One task class serves both requests. onPreExecute and onPostExecute run on the main
         * thread around the network work in doInBackground, and the execute argument selects
         * MODIFY or ADDON behaviour. Every run creates a new instance, because an AsyncTask can be
         * executed only once.
         */
        @Override
        public void onPreExecute() {
            GLog.GlogText(TAG, "onPreExecute() called");
            // The dialog is stored in the fragment field so that initParseJson and onPostExecute
            // can hide it.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.showLoading();
        }

        @Override
        public String doInBackground(String... params) {
            GLog.GlogText(TAG, "doInBackground(Params... params) called");
            isDefaults = params[0];
            HttpURLConnection urlConnection = null;
            try {
                appendString appendString = new appendString();
                // When both dates are null, the task ends with a null result, which onPostExecute
                // still processes for the current mode.
                if (startDate == null && endDate == null){
                    return null;
                }
                String xml = "";
                byte[] send=null;
                // A body is built only for MODIFY and ADDON. The language comes from preferences,
                // and the guest counts are turned into strings. MODIFY sends the promotion code;
                // ADDON sends the rate plan code that the select button stores just before
                // execute.
                if (isDefaults.equals(MODIFY)) {
                    xml = appendString.getCheckAvailableRoomXml(PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext()),
                            startDate, endDate, saveSelectInfo.getNumOfRoom(),
                            saveSelectInfo.getGuestsOfAdults()+"",
                            saveSelectInfo.getGuestsOfChildrens()+"",
                            saveSelectInfo.getPromotionCode());
                    // Encoding to UTF-8 bytes first makes Content-Length count bytes, which
                    // differs from the character count for non-ASCII text.
                    send = xml.getBytes("utf-8");
                } else if (isDefaults.equals(ADDON)) {
                    xml = appendString.getCheckAddOnXml(PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext()),
                            startDate, endDate, saveSelectInfo.getNumOfRoom(),
                            saveSelectInfo.getGuestsOfAdults()+"",
                            saveSelectInfo.getGuestsOfChildrens()+"",
                            saveSelectInfo.getRatePlanCode());
                    send = xml.getBytes("utf-8");
                }
                String path = appendString.path;
                URL url = new URL(path);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set, to 5000 ms; reading the reply uses the
                // connection's default timeout.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                urlConnection.setRequestProperty("Content-Length", String.valueOf(send.length));
                // Both modes send the same SOAPAction header; only the XML body differs.
                urlConnection.setRequestProperty("SOAPAction", "http://synxis.com/OTA2004AService/CheckAvailability");
                OutputStream os = urlConnection.getOutputStream();
                os.write(send);
                os.close();
                // getResponseCode completes the request and blocks until the status line arrives.
                int code = urlConnection.getResponseCode();
                // Results reaching onPostExecute: JSON text on status 200, an empty string on
                // other status codes, and null when a step throws or both dates are null.
                if (code == 200) {
                    GLog.GlogText(TAG, "successful！");
                    InputStream inputStream = urlConnection.getInputStream();
                    String jsonString = XmlUtils.inputStream2String(inputStream);
                    inputStream.close();
                    // Namespace prefixes are removed from element and attribute names before
                    // conversion. This makes the JSON keys come out as soapEnvelope and soapBody,
                    // matching the getSoapEnvelope and getSoapBody getters of the model classes.
                    // replaceAll takes regular expressions, but these patterns contain no special
                    // characters.
                    String jsonString1 = jsonString.replaceAll("soap:Envelope", "soapEnvelope");
                    String jsonString2 = jsonString1.replaceAll("soap:Body", "soapBody");
                    String jsonString3 = jsonString2.replaceAll("xmlns:xsi", "xmlnsxsi");
                    String jsonString4 = jsonString3.replaceAll("xmlns:soap", "xmlnssoap");
                    String jsonString5 = jsonString4.replaceAll("xmlns:xsd", "xmlnsxsd");
                    String jsonStringFormat = XmlUtils.formatXml(jsonString5);
                    String jsonStringDone = XmlUtils.xml2JSON(jsonStringFormat);
                    return jsonStringDone;
                } else {
                    GLog.GlogText(TAG, "fail！");
                    return "";
                }
            } catch (Exception e) {
                GLog.GlogText(TAG, e.getMessage());
            } finally {
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            }
            // Reached only after an exception was caught above.
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            GLog.GlogText(TAG, "onProgressUpdate(Progress... progresses) called");

        }

        @Override
        public void onPostExecute(String result) {
            // In MODIFY mode the parsed lists are shown through the by-rate adapter, whichever
            // radio button is checked.
            if (isDefaults.equals(MODIFY)) {
                initParseJson(result);
                listview.setAdapter(viewByRateListViewAdapter);
            } else if (isDefaults.equals(ADDON)) {
                GLog.GlogText("JsonRootOfAddOn1", "JsonRootOfAddOn1"+result);
                // The add-on reply is mapped onto JsonRootOfAddOn. A null mapping hides the loader
                // and leaves the user on this screen.
                JsonRootOfAddOn jsonRootOfAddOn = JSON.parseObject(result, JsonRootOfAddOn.class);
                if (null == jsonRootOfAddOn){
                    loadingDialog.hideLoading();
                    return;
                }
                GLog.GlogText("JsonRootOfAddOn2", "JsonRootOfAddOn2");
                Services services = jsonRootOfAddOn.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS()
                        .getServices();
                GLog.GlogText("JsonRootOfAddOn3", "JsonRootOfAddOn3");
                // A reply without a Services element counts as an empty list, which routes to the
                // reservation screen below.
                List<Service> serviceList = null == services ? new ArrayList<Service>() : services.getService();
                // Services are kept in two passes. The first keeps those whose quantity is not the
                // string "0", so getQuantity must be non-null. The second keeps, from those, the
                // ones whose first price qualifies.
                List<Service> NonZeroList = new ArrayList<Service>();
                List<Service> saveList = new ArrayList<Service>();

                //增加判断是否打开addOn主页面
                for (int i = 0; i < serviceList.size(); i++) {
                    if (!serviceList.get(i).getQuantity().equals("0")){
                        NonZeroList.add(serviceList.get(i));
                    }
                }

                // A service with no prices is dropped. Otherwise it is kept when its first price
                // has additional guest amounts and its inventory code trims to "BBF", or failing
                // that, when the first price has a base. A "BBF" service with only additional
                // guest amounts is kept; any other code with only additional guest amounts is
                // dropped.
                for (int j = 0; j < NonZeroList.size(); j++) {
                    List<Price> priceList = NonZeroList.get(j).getPrice();
                    String serviceInventoryCode = NonZeroList.get(j).getServiceInventoryCode();
                    if (priceList.size() > 0){
                        AdditionalGuestAmounts additionalGuestAmounts = priceList.get(0).getAdditionalGuestAmounts();
                        Base base = priceList.get(0).getBase();
                        if (null != additionalGuestAmounts && serviceInventoryCode.trim().equals("BBF")){
                            saveList.add(NonZeroList.get(j));
                        }else if (base !=null){
                            saveList.add(NonZeroList.get(j));
                        }
                    }
                }

                // The selection is stored in BookingSingleton before the replace, so the next
                // fragment can read it. With no kept services, the list is cleared to null and the
                // reservation screen opens; otherwise the add-ons screen gets the kept list. Both
                // transactions go on the back stack under "AvailabilityFragment", so back returns
                // here.
                if (null == services || saveList.size()<=0){
                    saveSelectInfo.setServiceList(null);
                    BookingSingleton.getInstance().setSelectInfo(saveSelectInfo);
                    CreateReservationFragment createReservationFragment = new CreateReservationFragment();
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.container, createReservationFragment)
                            .addToBackStack("AvailabilityFragment").commit();
                }else {
                    saveSelectInfo.setServiceList(saveList);
                    BookingSingleton.getInstance().setSelectInfo(saveSelectInfo);
                    AddOnsFragment addOnsFragment = new AddOnsFragment();
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.container, addOnsFragment)
                            .addToBackStack("AvailabilityFragment").commit();
                }
            }
            // Hides the loader for MODIFY, and for ADDON after navigation; in MODIFY,
            // initParseJson may already have hidden it.
            loadingDialog.hideLoading();
        }

        @Override
        public void onCancelled() {
            GLog.GlogText(TAG, "onCancelled() called");
        }
    }

    //获取所有json集合
    public List<RoomType> roomTypeList = new ArrayList<RoomType>();
    /**
     * Room types, room rates and rate plans of the last parse. initParseJson replaces these list
     * objects rather than refilling them.
     */
    public List<RoomRate> roomRateList = new ArrayList<RoomRate>();
    public List<RatePlan> ratePlanList = new ArrayList<RatePlan>();

    public AlertDialog showWarningDialogForRefineResultDialog=null;
    /**
     * Button of the empty-refine warning: it reopens the refine dialog so the user can loosen the
     * filter, then closes the warning.
     */
    public View.OnClickListener showWarningDialogForRefineResultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openRefineResultDialog();
            showWarningDialogForRefineResultDialog.dismiss();
        }
    };

    /**
     * Parses an availability reply into the shared lists and both grouped views. Any warning is
     * shown first. If the reply has no room types, a warning whose button goes back to the
     * previous screen is shown, and the lists keep their old contents. Otherwise the three lists
     * are replaced and both grouped lists are rebuilt, in that order because the builders read the
     * lists.
     */
    public void initParseJson(String result) {
        jsonResult=result;
        JsonRootBean jsonRootBean = JSON.parseObject(result, JsonRootBean.class);
        Warnings warnings = null;
        RoomStays roomStays = null;
        RoomStay roomStay = null;
        RoomTypes roomTypes = null;
        String str_warnings="";
        AlertDialog showWarningDialog=null;
        DialogUtils dialogUtils = new DialogUtils();
        // A missing element along the chain throws, and the empty catch turns that into "no
        // warnings".
        try {
            warnings = jsonRootBean.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS().getWarnings();
        }catch (Exception e){
        }
        if (null != warnings) {
            // The warning text is the short text plus a period and a newline; its dialog has a
            // button listener that does nothing.
            str_warnings=warnings.getWarning().getShortText()+".\n";
            showWarningDialog=DialogUtils.showWarningDialogForCheckAvailability(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            },getActivity(),warningText+"",str_warnings+"");
            GLog.GlogText("str_warnings","str_warnings2"+str_warnings);
        }
        try {
            roomStays = jsonRootBean.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS().getRoomStays();
        } catch (Exception e) {
            GLog.GlogText("ExceptionException", "Json_roomStays");
        }
        if (null != roomStays) {
            roomStay = roomStays.getRoomStay();
        }
        if (null != roomStay) {
            roomTypes = roomStay.getRoomTypes();
        }
        // No room types: the first warning dialog is closed so that two dialogs do not stack, and
        // the loader is hidden. Then a warning whose button runs myDialogListener is shown. A
        // warning that mentions "Promotion" is shown as it is; otherwise noAvailableRoomsText is
        // appended, so an empty warning shows just that text.
        if (null == roomTypes){
            if (null != showWarningDialog && showWarningDialog.isShowing()){
                showWarningDialog.dismiss();
            }
            loadingDialog.hideLoading();
            try{
                if (str_warnings.contains("Promotion")){
                    subMyDialog=dialogUtils.showWarningDialogForRefineResult(myDialogListener,getActivity(),warningText+"",str_warnings+"");
                }else {
                    subMyDialog=dialogUtils.showWarningDialogForRefineResult(myDialogListener,getActivity(),warningText+"",str_warnings+""+noAvailableRoomsText);
                }
                GLog.GlogText("str_warnings","str_warnings3"+str_warnings);

            }catch (Exception e){
                GLog.GlogText("AvailabilityFragment","initParseJson");
            }
            return;
        }

        //clear
        roomTypeList.clear();
        ratePlanList.clear();
        roomRateList.clear();

        // Room types were null-checked above, but rate plans and room rates are read through the
        // chain without checks.
        roomTypeList = jsonRootBean.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS()
                .getRoomStays().getRoomStay().getRoomTypes().getRoomType();
        ratePlanList = jsonRootBean.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS()
                .getRoomStays().getRoomStay().getRatePlans().getRatePlan();
        roomRateList = jsonRootBean.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS()
                .getRoomStays().getRoomStay().getRoomRates().getRoomRate();
        // Sets the field; the local roomStay above hides it inside this method.
        this.roomStay = jsonRootBean.getSoapEnvelope().getSoapBody().getOTA_HotelAvailRS()
                .getRoomStays().getRoomStay();
        initDateViewByRate();
        initDataViewByRoom();
    }

    //初始化数据
    private void initDateViewByRate() {
        // Builds one group per rate plan, holding the Rates of each room rate whose plan code
        // matches, ignoring case. The Rates objects are the ones inside roomRateList, changed in
        // place. initDataViewByRoom later annotates the same instances, so the two views share
        // them. A plan with no matching rate still becomes a group, with an empty list.
        saveViewByRateList.clear();
        for (int i = 0; i < ratePlanList.size(); i++) {
            String ratePlanCode = ratePlanList.get(i).getRatePlanCode();
            String ratePlanID = ratePlanList.get(i).getRatePlanID();
            List<Rates> saveratesList = new ArrayList<Rates>();
            RatePlan ratePlan = ratePlanList.get(i);
            for (int j = 0; j < roomRateList.size(); j++) {
                String roomTypeCode = roomRateList.get(j).getRoomTypeCode().trim();
                String ratePlanCode1 = roomRateList.get(j).getRatePlanCode().trim();
                //获取房间数
                int numberOfUnits = roomRateList.get(j).getNumberOfUnits();
                // The room rate's code is trimmed before this case-insensitive comparison, but the
                // plan's code is not.
                if (ratePlanCode.equalsIgnoreCase(ratePlanCode1)) {
                    Rates rates = roomRateList.get(j).getRates();

                    rates.setRoomTypeCode(roomTypeCode);
                    rates.setRatePlanCode(ratePlanCode);
                    rates.setNumberOfUnits(numberOfUnits);
                    // A null plan id leaves any id already on the Rates object unchanged.
                    if (ratePlanID !=null){
                        rates.setRatePlanID(ratePlanID);
                    }

                    // Room type names and objects are matched by exact, trimmed code; if several
                    // types share a code, the last one wins. The by-rate child view reads the room
                    // type set here. The by-room select button reads the name set here.
                    for (int k = 0; k < roomTypeList.size(); k++) {
                        String roomTypeCode1 = roomTypeList.get(k).getRoomTypeCode().trim();
                        RoomType roomType = roomTypeList.get(k);
                        if (roomTypeCode.equals(roomTypeCode1)) {
                            rates.setRoomTypeName(roomTypeList.get(k).getRoomDescription().getName());
                            rates.setRoomType(roomType);
                        }
                    }
                    saveratesList.add(rates);
                }
            }
            saveViewByRate saveViewByRate = new saveViewByRate(saveratesList, ratePlan);
            saveViewByRateList.add(saveViewByRate);
        }
    }

    //初始化数据
    private void initDataViewByRoom() {
        // Builds one group per room type, holding the Rates whose trimmed room type code matches,
        // ignoring case. It writes the codes and unit count onto the same shared Rates objects. It
        // also attaches the RatePlan and its id by exact code match. Both child views read
        // getRatePlan, so the by-rate view's select and view-price buttons depend on this pass
        // having run.
        saveViewByRoomList.clear();
        GLog.GlogText("croomTypeList", "croomTypeList" + roomTypeList.size());
        GLog.GlogText("croomRateList", "croomRateList" + roomRateList.size());
        GLog.GlogText("cratePlanList", "cratePlanList" + ratePlanList.size());
        //在一次for循环来取值
        for (int i = 0; i < roomTypeList.size(); i++) {
            String roomTypeCode = roomTypeList.get(i).getRoomTypeCode();
            RoomType roomType = roomTypeList.get(i);
            List<Rates> saveratesList = new ArrayList<Rates>();
            for (int j = 0; j < roomRateList.size(); j++) {
                String roomTypeCode1 = roomRateList.get(j).getRoomTypeCode().trim();
                String ratePlanCode1 = roomRateList.get(j).getRatePlanCode().trim();
                int numberOfUnits = roomRateList.get(j).getNumberOfUnits();
                if (roomTypeCode.equalsIgnoreCase(roomTypeCode1)) {
                    Rates rates = roomRateList.get(j).getRates();

                    rates.setRoomTypeCode(roomTypeCode1);
                    rates.setRatePlanCode(ratePlanCode1);
                    rates.setNumberOfUnits(numberOfUnits);

                    for (int k = 0; k < ratePlanList.size(); k++) {
                        String ratePlanCode = ratePlanList.get(k).getRatePlanCode().trim();
                        String ratePlanID = ratePlanList.get(k).getRatePlanID();
                        if (ratePlanCode1.equals(ratePlanCode)) {
                            rates.setRatePlan(ratePlanList.get(k));
                            rates.setRatePlanID(ratePlanID);
                        }
                    }
                    saveratesList.add(rates);
                }
            }
            saveViewByRoom saveViewByRoom = new saveViewByRoom(saveratesList, roomType);
            saveViewByRoomList.add(saveViewByRoom);
            GLog.GlogText("info", "info" + saveViewByRoom.hashCode());
            GLog.GlogText("info", "infosaveViewByRoomList" + saveViewByRoomList.size());
        }
    }


    //房间的价格，还有房间图片的设置
    public class viewByRoomListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Groups are room types from saveViewByRoomList, and children are their Rates. Counts are
         * read from the field on each call, so a list replaced by SetRefineResults appears after
         * notifyDataSetChanged. getChild returns null; the views fetch their data from the list by
         * position.
         */
        @Override
        public int getGroupCount() {
            return saveViewByRoomList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return saveViewByRoomList.get(i).getRates().size();
        }

        @Override
        public Object getGroup(int i) {
            return saveViewByRoomList.get(i);
        }

        @Override
        public Object getChild(int parentPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int parentPosition) {
            return parentPosition;
        }

        @Override
        public long getChildId(int parentPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, declared stable to the list view.
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup viewGroup) {
            // Holder pattern: a row is inflated once and its views are cached in the tag. Recycled
            // rows reuse them, so every value set below has to be set again on each bind.
            final viewByRoomGroupHolder viewByRoomGroupHolder;
            if (null == view) {
                viewByRoomGroupHolder = new viewByRoomGroupHolder();
                try {
                    view = getActivity().getLayoutInflater().inflate(R.layout.viewbyroom_groupitem, null);
                } catch (Exception e) {
                    GLog.GlogText("getGroupView", "getLayoutInflater");
                }
                viewByRoomGroupHolder.groupViewByRoomImageView = (ImageView) view.findViewById(R.id.groupViewByRoomImageView);
                viewByRoomGroupHolder.tv_roomName = (TextView) view.findViewById(R.id.tv_ratePlanName);
                viewByRoomGroupHolder.bt_roomAvailableRates = (TextView) view.findViewById(R.id.bt_roomAvailableRates);
                viewByRoomGroupHolder.tv_room_more = (TextView) view.findViewById(R.id.tv_room_more);
                viewByRoomGroupHolder.tv_roomPrice = (TextView) view.findViewById(R.id.tv_roomPrice);
                viewByRoomGroupHolder.tv_curency = (TextView) view.findViewById(R.id.tv_curency);
                viewByRoomGroupHolder.tv_roomdesc = (TextView) view.findViewById(R.id.tv_roomdesc);
                viewByRoomGroupHolder.tv_roomFrom = (TextView) view.findViewById(R.id.tv_roomFrom);
                viewByRoomGroupHolder.tv_roomSvcGst = (TextView) view.findViewById(R.id.tv_roomSvcGst);
                view.setTag(viewByRoomGroupHolder);
            } else {
                viewByRoomGroupHolder = (viewByRoomGroupHolder) view.getTag();
            }

            // The listener is re-attached on every bind and captures this bind's position and
            // expanded state. Expanding or collapsing rebinds the group, so the captured state
            // stays current. The label switches between the hide text and the view text.
            viewByRoomGroupHolder.bt_roomAvailableRates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded) {
                        listview.expandGroup(groupPosition);
                        viewByRoomGroupHolder.bt_roomAvailableRates.setText(getResources().getString(R.string.HideAvailableRates));
                    } else {
                        listview.collapseGroup(groupPosition);
                        viewByRoomGroupHolder.bt_roomAvailableRates.setText(getResources().getString(R.string.ViewAvailableRates));
                    }
                }
            });

            // More shows the long description stored on its own view.
            viewByRoomGroupHolder.tv_room_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is assigned further down in this bind. The click therefore shows the
                    // long description from the latest bind of this row.
                    DialogUtils.showSimpleDialogNoUseHtmlFormat(getActivity(),getActivity().getResources().getString(R.string.MoreAboutroom),(String) v.getTag());
                }
            });

            if (saveViewByRoomList.size() > 0) {
                viewByRoomGroupHolder.tv_roomName.setText(""+saveViewByRoomList.get(groupPosition).getRoomType()
                        .getRoomDescription().getName().trim().toString());
                //获取价格
                List<Rates> rates = saveViewByRoomList.get(groupPosition).getRates();
                // The group's price is the first Rates' base amount before tax. DecimalFormat
                // "######0.00" gives two decimals and at least one integer digit, with half-even
                // rounding: 0.5 shows as 0.50 and 189.999 as 190.00.
                double a = rates.get(0).getRate().getBase().getAmountBeforeTax();
                String twoDecimal = new DecimalFormat( "######0.00" ).format(a);
                viewByRoomGroupHolder.tv_roomPrice.setText(twoDecimal+"");
                // With roomNumberSelected "2", the label reads SGD_NIGHT_TEXTTwo + "(2" +
                // NumberOfRoomsText + ")".
                viewByRoomGroupHolder.tv_curency.setText(SGD_NIGHT_TEXTTwo+"("+roomNumberSelected+NumberOfRoomsText+")");

                //获取简介
                List<AdditionalDetail> additionalDetail = saveViewByRoomList.get(groupPosition).getRoomType().getAdditionalDetails()
                        .getAdditionalDetail();
                // The long and short descriptions are looked up by detail code. They are kept in
                // fragment fields that all groups share.
                for (int i = 0; i < additionalDetail.size(); i++){
                    String code = additionalDetail.get(i).getCode();
                    String text = additionalDetail.get(i).getDetailDescription().getText();
                    GLog.GlogText("roomDescription", "roomDescription" + text);
                    if (code.equals("LongDescription")){
                        str_roomLongDescription =""+HtmlStringUtils.stringByReplaceWithBulletPoint(""+text);
                    }else if (code.equals("ShortDescription")){
                        str_roomShortDescription = "" + HtmlStringUtils.farmatShortDescString("" + text);
                    }
                }

                viewByRoomGroupHolder.tv_room_more.setTag(str_roomLongDescription);
                GLog.GlogText("str_roomShortDescription", "str_roomShortDescription" + str_roomShortDescription);
                GLog.GlogText("str_roomShortDescription2", "str_roomShortDescription2" + Html.fromHtml(str_roomShortDescription));
                // Concatenating with "" turns the Spanned from Html.fromHtml into plain text: tags
                // are stripped, and no styling survives.
                viewByRoomGroupHolder.tv_roomdesc.setText(""+Html.fromHtml(str_roomShortDescription));

                // 获取图片
                String imageUrl = saveViewByRoomList.get(groupPosition).getRoomType().getRoomDescription().getImage();
                // Placeholder shown while loading and on failure. Images are cached in memory and
                // on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
                DisplayImageOptions displayImageOptions =
                        new DisplayImageOptions.Builder().
                                showImageOnLoading(R.mipmap.gg).
                                showImageOnFail(R.mipmap.gg).
                                cacheInMemory(true).
                                cacheOnDisk(true).
                                bitmapConfig(Bitmap.Config.RGB_565).
                                build();
                ImageLoader.getInstance().displayImage
                        (imageUrl, viewByRoomGroupHolder.groupViewByRoomImageView, displayImageOptions);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            // Same holder pattern as the group view, here for one rate of a room type.
            final viewByRoomChildHolder viewByRoomChildHolder;
            if (null == view) {
                viewByRoomChildHolder = new viewByRoomChildHolder();
                try {
                    view = getActivity().getLayoutInflater().inflate(R.layout.viewby_room_childitem, null);
                } catch (Exception e) {
                    GLog.GlogText("viewByRoomListViewAdapter", "getLayoutInflater");
                }
                viewByRoomChildHolder.childViewByRoomImageView = (ImageView) view.findViewById(R.id.childViewByRoomImageView);
                viewByRoomChildHolder.tv_roomName = (TextView) view.findViewById(R.id.tv_roomName);
                viewByRoomChildHolder.tv_viewbyroom_desc = (TextView) view.findViewById(R.id.tv_viewbyroom_viewrates_details);
                viewByRoomChildHolder.readmore = (TextView) view.findViewById(R.id.tv_room4);
                viewByRoomChildHolder.policies = (TextView) view.findViewById(R.id.tv_viewbyroom_viewrates_policies);
                viewByRoomChildHolder.viewprice = (TextView) view.findViewById(R.id.tv_viewbyroom_viewrates_viewprice);
                viewByRoomChildHolder.bt_select = (Button) view.findViewById(R.id.bt_select);
                viewByRoomChildHolder.tv_RoomlastLine = (TextView) view.findViewById(R.id.tv_RoomlastLine);

                //显示多个房间的价格
                viewByRoomChildHolder.layout_viewbyroom1 = view.findViewById(R.id.layout_viewbyroom1);
                // The layout has five price rows; the code below shows only the first.
                viewByRoomChildHolder.tv_ROOM1 = (TextView) view.findViewById(R.id.tv_ROOM1);
                viewByRoomChildHolder.tv_viewbyroom1_originalPrice = (TextView) view.findViewById(R.id.tv_viewbyroom1_originalPrice);
                viewByRoomChildHolder.tv_viewbyroom1_price = (TextView) view.findViewById(R.id.tv_viewbyroom1_price);

                viewByRoomChildHolder.layout_viewbyroom2 = view.findViewById(R.id.layout_viewbyroom2);
                viewByRoomChildHolder.tv_viewbyroom2_originalPrice = (TextView) view.findViewById(R.id.tv_viewbyroom2_originalPrice);
                viewByRoomChildHolder.tv_viewbyroom2_price = (TextView) view.findViewById(R.id.tv_viewbyroom2_price);

                viewByRoomChildHolder.layout_viewbyroom3 = view.findViewById(R.id.layout_viewbyroom3);
                viewByRoomChildHolder.tv_viewbyroom3_originalPrice = (TextView) view.findViewById(R.id.tv_viewbyroom3_originalPrice);
                viewByRoomChildHolder.tv_viewbyroom3_price = (TextView) view.findViewById(R.id.tv_viewbyroom3_price);

                viewByRoomChildHolder.layout_viewbyroom4 = view.findViewById(R.id.layout_viewbyroom4);
                viewByRoomChildHolder.tv_viewbyroom4_originalPrice = (TextView) view.findViewById(R.id.tv_viewbyroom4_originalPrice);
                viewByRoomChildHolder.tv_viewbyroom4_price = (TextView) view.findViewById(R.id.tv_viewbyroom4_price);

                viewByRoomChildHolder.layout_viewbyroom5 = view.findViewById(R.id.layout_viewbyroom5);
                viewByRoomChildHolder.tv_viewbyroom5_originalPrice = (TextView) view.findViewById(R.id.tv_viewbyroom5_originalPrice);
                viewByRoomChildHolder.tv_viewbyroom5_price = (TextView) view.findViewById(R.id.tv_viewbyroom5_price);
                viewByRoomChildHolder.tv_viewbyroom_SvcGst = (TextView) view.findViewById(R.id.tv_viewbyroom_viewrates_SvcGst);
                viewByRoomChildHolder.tv_currency = (TextView) view.findViewById(R.id.tv_currency);


                view.setTag(viewByRoomChildHolder);
            } else {
                viewByRoomChildHolder = (viewByRoomChildHolder) view.getTag();
            }

            //设置为横线
            viewByRoomChildHolder.tv_viewbyroom1_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            // setFlags replaces the paint's whole flag set with just the strike-through flag, on
            // each original-price view.
            viewByRoomChildHolder.tv_viewbyroom2_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRoomChildHolder.tv_viewbyroom3_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRoomChildHolder.tv_viewbyroom4_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRoomChildHolder.tv_viewbyroom5_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );


            // Only the last child of a group shows the closing line.
            if (isLastChild) {
                viewByRoomChildHolder.tv_RoomlastLine.setVisibility(View.VISIBLE);
            } else {
                viewByRoomChildHolder.tv_RoomlastLine.setVisibility(View.GONE);
            }

            // The nightly and discounted nightly rate strings from the rate's extension data are
            // parsed for the stay dates into the fragment fields.
            // JsonUtils.CalculatorNightlyRateBeforeTax then combines the two lists into the
            // struck-through price.
            if (saveViewByRoomList.size() > 0) {
                NightlyRateList.clear();
                GLog.GlogText("startDatecc", "startDatecc" + startDate);
                String nightlyRate = saveViewByRoomList.get(groupPosition).getRates().get(childPosition).getRate()
                        .getTpa_Extensions().getNightlyRate();
                NightlyRateList = JsonUtils.parseNightlyRateList(startDate,endDate,nightlyRate);
                //对DiscountedNightlyRate进行处理
                String DiscountedNightlyRateJson = saveViewByRoomList.get(groupPosition).getRates().get(childPosition).getRate()
                        .getTpa_Extensions().getDiscountedNightlyRate();
                GLog.GlogText("DiscountedNightlyRateJsona", "DiscountedNightlyRateJsona"
                        +DiscountedNightlyRateJson);
                DiscountedNightlyRateList = JsonUtils.parseDiscountedNightlyRateList(startDate,endDate,DiscountedNightlyRateJson);
                double CalCulatorDiscountedNightlyRateList = JsonUtils.CalculatorNightlyRateBeforeTax(DiscountedNightlyRateList,NightlyRateList);

                // The current price is the base amount before tax. It is written to all five rows,
                // though only the first is visible.
                double amountBeforeTax = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                        .getRate().getBase().getAmountBeforeTax();
                double numOfRom = Double.valueOf(roomNumberSelected);
                viewByRoomChildHolder.tv_viewbyroom1_price.setText(""+ doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRoomChildHolder.tv_viewbyroom2_price.setText(""+ doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRoomChildHolder.tv_viewbyroom3_price.setText(""+ doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRoomChildHolder.tv_viewbyroom4_price.setText(""+ doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRoomChildHolder.tv_viewbyroom5_price.setText(""+ doubleUtils.TwoDecimalFormat(amountBeforeTax));

                //删线价格

                viewByRoomChildHolder.tv_viewbyroom1_originalPrice.setText(""+ doubleUtils.TwoDecimalFormat
                        (CalCulatorDiscountedNightlyRateList));
                viewByRoomChildHolder.tv_viewbyroom2_originalPrice.setText(""+ doubleUtils.TwoDecimalFormat
                        (CalCulatorDiscountedNightlyRateList));
                viewByRoomChildHolder.tv_viewbyroom3_originalPrice.setText(""+ doubleUtils.TwoDecimalFormat
                        (CalCulatorDiscountedNightlyRateList));
                viewByRoomChildHolder.tv_viewbyroom4_originalPrice.setText(""+ doubleUtils.TwoDecimalFormat
                        (CalCulatorDiscountedNightlyRateList));
                viewByRoomChildHolder.tv_viewbyroom5_originalPrice.setText(""+ doubleUtils.TwoDecimalFormat
                        (CalCulatorDiscountedNightlyRateList));
                // The rate plan name comes from the RatePlan attached by initDataViewByRoom.
                viewByRoomChildHolder.tv_roomName.setText(""+ saveViewByRoomList.get(groupPosition).getRates()
                        .get(childPosition).getRatePlan().getRatePlanName());
                //获取描述
                String ratePlanDescription =HtmlStringUtils.subStringToIndexFormat
                        (saveViewByRoomList.get(groupPosition).getRates().get(childPosition).getRatePlan()
                                .getRatePlanDescription().getText());
                // Shows the plan description as formatted by subStringToIndexFormat, turned into
                // plain text after Html.fromHtml.
                viewByRoomChildHolder.tv_viewbyroom_desc.setText(""+Html.fromHtml(ratePlanDescription));

            }
            // Click listeners read the list again at click time, using the positions captured at
            // bind time.
            viewByRoomChildHolder.readmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String PlanText = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getRatePlanDescription().getText();
                    String ratePlanDescription = HtmlStringUtils.stringByReplaceWithBulletPoint(PlanText);
                    DialogUtils.showSimpleDialog(getActivity(),"Read more",""+ratePlanDescription);
                }
            });
            viewByRoomChildHolder.policies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The policies text is the cancel-penalty description, a newline and the
                    // guarantee description, converted by stringByReplaceWithBulletPoint before
                    // display.
                    String penaltyDescription = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getCancelPenalties().getCancelPenalty().getPenaltyDescription()
                            .getText() + "\n"+saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getGuarantee().getGuaranteeDescription().getText();
                    DialogUtils.showSimpleDialog(getActivity(),""+PoliciesText,HtmlStringUtils
                            .stringByReplaceWithBulletPoint(penaltyDescription));
                }
            });

            viewByRoomChildHolder.viewprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ratePlanName = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getRatePlanName();
                    String ratePlanCode = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlanCode();
                    String roomTypeCode = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRoomTypeCode();
                    String roomTypeName = saveViewByRoomList.get(groupPosition).getRates().get(childPosition).getRoomTypeName();
                    Rate rate = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRate();
                    popViewPrice(roomTypeName,ratePlanName,rate,roomNumberSelected);
                }
            });

            viewByRoomChildHolder.bt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network, a message dialog is shown, and nothing is selected or
                    // sent.
                    boolean network = NetworkUtil.isNetworkAvailable(getActivity());
                    if (!network){
                        Utils.showMessageDialog(getActivity(), ""+closeText, getResources().getString(R.string.NoInternet));
                        return;
                    }
                    String ratePlanName = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getRatePlanName();
                    String ratePlanCode = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlanCode();
                    String roomTypeCode = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRoomTypeCode();
                    String  roomTypeName = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRoomTypeName();
                    String ratePlanID = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlanID();

                    Rate rate = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRate();
                    // These setters must run before execute. The ADDON request reads the rate plan
                    // code from saveSelectInfo, and the next fragment reads the rest.
                    saveSelectInfo.setRoomTypeName(roomTypeName);
                    saveSelectInfo.setRoomTypeCode(roomTypeCode);
                    saveSelectInfo.setRatePlanName(ratePlanName);
                    saveSelectInfo.setRatePlanID(ratePlanID);
                    saveSelectInfo.setRatePlanCode(ratePlanCode);
                    saveSelectInfo.setRate(rate);
                    //显示RoomsPoliciesText
                    String penaltyDescription = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getCancelPenalties().getCancelPenalty().getPenaltyDescription()
                            .getText() + "<br>"+saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getGuarantee().getGuaranteeDescription().getText();
                    // The stored policy text joins the two descriptions with <br>, unlike the
                    // newline used in the policies dialog.
                    saveSelectInfo.setRoomsPoliciesText(penaltyDescription);

                    new MyTask().execute(ADDON);
                }
            });

            GLog.GlogText("main", "roomNumberSelected" + roomNumberSelected);
            // Only the first price row is shown, with its room label hidden but still taking up
            // space; rows two to five are removed from the layout.
            viewByRoomChildHolder.layout_viewbyroom1.setVisibility(View.VISIBLE);
            viewByRoomChildHolder.tv_ROOM1.setVisibility(View.INVISIBLE);
            viewByRoomChildHolder.layout_viewbyroom2.setVisibility(View.GONE);
            viewByRoomChildHolder.layout_viewbyroom3.setVisibility(View.GONE);
            viewByRoomChildHolder.layout_viewbyroom4.setVisibility(View.GONE);
            viewByRoomChildHolder.layout_viewbyroom5.setVisibility(View.GONE);

            // The original price is shown whenever the discounted list parsed above is non-null.
            if (DiscountedNightlyRateList!=null){
                viewByRoomChildHolder.tv_viewbyroom1_originalPrice.setVisibility(View.VISIBLE);
            }else {
                viewByRoomChildHolder.tv_viewbyroom1_originalPrice.setVisibility(View.GONE);
            }

            // The rate plan's image goes into the child's image view, with the rate placeholder.
            String imageUrl = saveViewByRoomList.get(groupPosition).getRates().get(childPosition)
                    .getRatePlan().getRatePlanDescription().getImage();
            DisplayImageOptions displayImageOptions =
                    new DisplayImageOptions.Builder().
                            showImageOnLoading(R.mipmap.rate).
                            showImageOnFail(R.mipmap.rate).
                            cacheInMemory(true).
                            cacheOnDisk(true).
                            bitmapConfig(Bitmap.Config.RGB_565).
                            build();
            ImageLoader.getInstance().displayImage
                    (imageUrl, viewByRoomChildHolder.childViewByRoomImageView, displayImageOptions);
            return view;
        }

        @Override
        public boolean isChildSelectable(int parentPosition, int childPosition) {
            // Children are not selectable as list items; their buttons take the clicks.
            return false;
        }
    }

    /**
     * group 的holder里面的控件
     */
    public class viewByRoomGroupHolder {
        public ImageView groupViewByRoomImageView;
        public TextView tv_roomName;
        public TextView bt_roomAvailableRates;
        public TextView tv_room_more;
        public TextView tv_roomPrice;
        public TextView tv_curency;
        public TextView tv_roomdesc;
        public TextView tv_roomFrom;
        public TextView tv_roomSvcGst;
    }

    /**
     * childlistview里面的控件
     */
    public static class viewByRoomChildHolder {
        public ImageView childViewByRoomImageView;
        public TextView tv_roomName;
        public TextView tv_viewbyroom_desc;
        public TextView readmore;
        public TextView policies;
        public TextView viewprice;
        public Button bt_select;
        public TextView tv_RoomlastLine;
        public TextView tv_ROOM1;

        //显示多个房间的价格
        public View layout_viewbyroom1;
        public TextView tv_viewbyroom1_originalPrice;
        public TextView tv_viewbyroom1_price;
        public View layout_viewbyroom2;
        public TextView tv_viewbyroom2_originalPrice;
        public TextView tv_viewbyroom2_price;
        public View layout_viewbyroom3;
        public TextView tv_viewbyroom3_originalPrice;
        public TextView tv_viewbyroom3_price;
        public View layout_viewbyroom4;
        public TextView tv_viewbyroom4_originalPrice;
        public TextView tv_viewbyroom4_price;
        public View layout_viewbyroom5;
        public TextView tv_viewbyroom5_originalPrice;
        public TextView tv_viewbyroom5_price;
        public TextView tv_viewbyroom_SvcGst;
        public TextView tv_currency;
    }

    /**
     * Scratch lists and description strings shared by every bind of the by-room adapter; each bind
     * overwrites them.
     */
    public ArrayList<NightlyRate> NightlyRateList = new ArrayList<NightlyRate>();
    public ArrayList<DiscountedNightlyRate> DiscountedNightlyRateList = new ArrayList<DiscountedNightlyRate>();
    public String str_roomLongDescription="";
    public String str_roomShortDescription="";
    public AlertDialog subMyDialog = null;
    /**
     * Button of the no-rooms warning: it closes the warning and goes back through
     * openModifyDialog.
     */
    public View.OnClickListener myDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null !=subMyDialog){
                subMyDialog.dismiss();
            }
            openModifyDialog();
        }
    };

    //goto ModifyDialog
    public void openModifyDialog() {
        // Returns to the previous screen through the activity's back handling; no dialog is
        // created here.
        getActivity().onBackPressed();
    }

    /**
     * 根据各种
     * 条件进行筛选
     */
    public ArrayList<String> SaveRoomTypeCodeList = new ArrayList<String>();
    /**
     * Last refine criteria: room type codes, rate plan codes, and the minimum price, which
     * defaults to 1.
     */
    public ArrayList<String> SaveRateTypeCodeList = new ArrayList<String>();
    public double refineResultPrice = 1;
    /**
     * Applies the refine criteria to the currently checked view. It first reparses jsonResult,
     * which rebuilds both grouped lists from the full reply, so filters never compound. Only the
     * checked view is then filtered. A rate survives when its base amount before tax is at least
     * Price: with Price 100, rates of 80, 100 and 120 leave 100 and 120. A group survives when it
     * keeps rates and, if codes were given, its code is in the list.
     */
    public void SetRefineResults(final double Price, ArrayList<String> RoomTypeCodeList, final ArrayList<String>
            RateTypeCodeList){
        initParseJson(jsonResult);
        SaveRoomTypeCodeList = RoomTypeCodeList;
        SaveRateTypeCodeList = RateTypeCodeList;
        this.refineResultPrice = Price;
        List<saveViewByRoom> aSaveViewByRoomList = new ArrayList<saveViewByRoom>();
        if (bt_viewbyroom.isChecked()){
            //先对room进行筛选
            if (RoomTypeCodeList.size()>0){
                // For each requested code, every group is price-filtered again; the result is the
                // same each time because the threshold is fixed. A group is added once per
                // matching code, so a duplicated code adds it twice.
                for (int i =0; i<RoomTypeCodeList.size(); i++){
                    String checkRoomTypeCode = RoomTypeCodeList.get(i).trim().toString();
                    for (int j = 0; j<saveViewByRoomList.size(); j++){
                        String saveRoomTypeCode = saveViewByRoomList.get(j).getRoomType().getRoomTypeCode().trim().toString();
                        List<Rates> arates = saveViewByRoomList.get(j).getRates();
                        GLog.GlogText("arates","arates"+arates);
                        List<Rates> aSaveratesList = new ArrayList<Rates>();
                        for (int k = 0; k<arates.size();k++){
                            double aamountBeforeTax = arates.get(k).getRate().getBase().getAmountBeforeTax();
                            Rates aRates = arates.get(k);
                            if (aamountBeforeTax >= refineResultPrice){
                                aSaveratesList.add(aRates);
                                GLog.GlogText("arefineResultPrice","arefineResultPrice"+refineResultPrice);
                            }
                            GLog.GlogText("aamountBeforeTax","aamountBeforeTax"+aamountBeforeTax);
                        }
                        saveViewByRoomList.get(j).setRates(aSaveratesList);
                        GLog.GlogText("aSaveratesList","aSaveratesList"+aSaveratesList.size());
                        if (checkRoomTypeCode.equals(saveRoomTypeCode) && aSaveratesList.size()>0){
                            aSaveViewByRoomList.add(saveViewByRoomList.get(j));
                        }
                    }
                }
                // The field gets the new list, and the adapter reads it on the next notify.
                saveViewByRoomList = aSaveViewByRoomList;
            }else {
                //对saveViewByRoomList进行筛选
                //再对roomRate进行筛选
                for (int l = 0; l<saveViewByRoomList.size(); l++) {
                    // With no codes given, groups are kept on price alone.
                    List<Rates> arates = saveViewByRoomList.get(l).getRates();
                    GLog.GlogText("arates","arates"+arates);
                    List<Rates> aSaveratesList = new ArrayList<Rates>();
                    for (int k = 0; k<arates.size();k++){
                        double aamountBeforeTax = arates.get(k).getRate().getBase().getAmountBeforeTax();
                        Rates aRates = arates.get(k);
                        if (aamountBeforeTax >= refineResultPrice){
                            aSaveratesList.add(aRates);
                            GLog.GlogText("arefineResultPrice","arefineResultPrice"+refineResultPrice);
                        }
                        GLog.GlogText("aamountBeforeTax","aamountBeforeTax"+aamountBeforeTax);
                    }
                    saveViewByRoomList.get(l).setRates(aSaveratesList);
                    GLog.GlogText("aSaveratesList","aSaveratesList"+aSaveratesList.size());
                    if (aSaveratesList.size()>0){
                        aSaveViewByRoomList.add(saveViewByRoomList.get(l));
                    }
                }
                saveViewByRoomList = aSaveViewByRoomList;
            }
            viewByRoomListViewAdapter.notifyDataSetChanged();
            // Nothing is left after filtering, so a warning is shown whose button reopens the
            // refine dialog.
            if (saveViewByRoomList.size()==0){
                DialogUtils dialogUtils = new DialogUtils();
                showWarningDialogForRefineResultDialog= dialogUtils.showWarningDialogForRefineResult(showWarningDialogForRefineResultListener,getActivity(),warningText+"",noAvailableRoomsText+"");
            }
        }

        List<saveViewByRate> a2SaveViewByRoomList = new ArrayList<saveViewByRate>();
        if (bt_viewbyrate.isChecked()){
            //先对rate进行筛选
            if (RateTypeCodeList.size()>0){
                // The same filtering for rate plans, compared against the trimmed rate plan code
                // held in saveRoomTypeCode.
                for (int i =0; i<RateTypeCodeList.size(); i++){
                    String checkRateTypeCode = RateTypeCodeList.get(i).trim().toString();
                    for (int j = 0; j<saveViewByRateList.size(); j++){
                        String saveRoomTypeCode = saveViewByRateList.get(j).getRatePlan().getRatePlanCode().toString().trim();
                        List<Rates> arates = saveViewByRateList.get(j).getRates();
                        GLog.GlogText("2arates","2arates"+arates);
                        List<Rates> aSaveratesList = new ArrayList<Rates>();
                        for (int k = 0; k<arates.size();k++){
                            double aamountBeforeTax = arates.get(k).getRate().getBase().getAmountBeforeTax();
                            Rates aRates = arates.get(k);
                            if (aamountBeforeTax >= refineResultPrice){
                                aSaveratesList.add(aRates);
                                GLog.GlogText("2arefineResultPrice","2arefineResultPrice"+refineResultPrice);
                            }
                            GLog.GlogText("2aamountBeforeTax","2aamountBeforeTax"+aamountBeforeTax);
                        }
                        saveViewByRateList.get(j).setRates(aSaveratesList);
                        GLog.GlogText("2aSaveratesList","2aSaveratesList"+aSaveratesList.size());
                        if (checkRateTypeCode.equals(saveRoomTypeCode) && aSaveratesList.size()>0){
                            a2SaveViewByRoomList.add(saveViewByRateList.get(j));
                        }
                    }
                }
                saveViewByRateList = a2SaveViewByRoomList;
                GLog.GlogText("2asaveViewByRoomList","2asaveViewByRoomList"+saveViewByRateList.size());
                GLog.GlogText("2refineResultPrice","2arefineResultPrice"+refineResultPrice);
            }else {
                //对saveViewByRateList进行筛选
                //再对roomRate进行筛选
                for (int l = 0; l<saveViewByRateList.size(); l++) {
                    String saveRateTypeCode = saveViewByRateList.get(l).getRatePlan().getRatePlanCode().toString().trim();
                    List<Rates> arates = saveViewByRateList.get(l).getRates();
                    GLog.GlogText("2arates","2arates"+arates);
                    List<Rates> aSaveratesList = new ArrayList<Rates>();
                    for (int k = 0; k<arates.size();k++){
                        double aamountBeforeTax = arates.get(k).getRate().getBase().getAmountBeforeTax();
                        Rates aRates = arates.get(k);
                        if (aamountBeforeTax >= refineResultPrice){
                            aSaveratesList.add(aRates);
                            GLog.GlogText("2arefineResultPrice","2arefineResultPrice"+refineResultPrice);
                        }
                        GLog.GlogText("2aamountBeforeTax","2aamountBeforeTax"+aamountBeforeTax);
                    }
                    saveViewByRateList.get(l).setRates(aSaveratesList);
                    GLog.GlogText("2aSaveratesList","2aSaveratesList"+aSaveratesList.size());
                    if (aSaveratesList.size()>0){
                        a2SaveViewByRoomList.add(saveViewByRateList.get(l));
                    }
                }
                saveViewByRateList = a2SaveViewByRoomList;
            }
            viewByRateListViewAdapter.notifyDataSetChanged();
            if (saveViewByRateList.size()==0){
                DialogUtils dialogUtils = new DialogUtils();
                showWarningDialogForRefineResultDialog= dialogUtils.showWarningDialogForRefineResult(showWarningDialogForRefineResultListener,getActivity(),warningText+"",noAvailableRoomsText+"");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public RefineResultsDialog refineResultsDialog = null;
    public void  openRefineResultDialog(){
        // Created on first use with the roomRateList and roomStay objects current at that moment,
        // and reused afterwards.
        if (null == refineResultsDialog){
            refineResultsDialog = new RefineResultsDialog(getActivity(), AvailabilityFragment.this, roomRateList,roomStay);
        }
        refineResultsDialog.Show(true);
    }


    /**
     * Description strings and nightly-rate lists shared by every child bind of the by-rate
     * adapter.
     */
    public String str_rateLongDescription="";
    public String str_rateShortDescription="";
    public ArrayList<NightlyRate> NightlyRateListByRate = new ArrayList<NightlyRate>();
    public ArrayList<DiscountedNightlyRate> DiscountedNightlyRateListByRate = new ArrayList<DiscountedNightlyRate>();
    /**
     * Groups are rate plans from saveViewByRateList, and children are the Rates of the rooms under
     * each plan. Like the by-room adapter, it reads the field on every call and returns null from
     * getChild.
     */
    public class viewByRateListViewAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return saveViewByRateList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return saveViewByRateList.get(i).getRates().size();
        }

        @Override
        public Object getGroup(int i) {
            return saveViewByRateList.get(i);
        }

        @Override
        public Object getChild(int parentPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int parentPosition) {
            return parentPosition;
        }

        @Override
        public long getChildId(int parentPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup viewGroup) {
            // Holder pattern; unlike the by-room adapter, inflation here is not wrapped in a try.
            final viewByRateGroupHolder viewByRateGroupHolder;
            if (null == view) {
                viewByRateGroupHolder = new viewByRateGroupHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.viewbyrategroupitem, null);
                viewByRateGroupHolder.groupViewByRateImageView = (ImageView) view.findViewById(R.id.groupViewByRateImageView);
                viewByRateGroupHolder.tv_ratePlanName = (TextView) view.findViewById(R.id.tv_ratePlanName);
                viewByRateGroupHolder.tv_viewbyratedesc = (TextView) view.findViewById(R.id.tv_viewbyratedesc);
                viewByRateGroupHolder.bt_viewAvailableRooms = (Button) view.findViewById(R.id.bt_viewAvailableRooms);
                viewByRateGroupHolder.tv_MoreAboutrate = (TextView) view.findViewById(R.id.tv_MoreAboutrate);
                viewByRateGroupHolder.tv_Policies = (TextView) view.findViewById(R.id.tv_Policies);
                viewByRateGroupHolder.tv_roomPrice = (TextView) view.findViewById(R.id.tv_roomPrice);
                viewByRateGroupHolder.tv_curency = (TextView) view.findViewById(R.id.tv_curency);
                viewByRateGroupHolder.tv_roomFrom = (TextView) view.findViewById(R.id.tv_roomFrom);
                viewByRateGroupHolder.tv_roomSvcGst = (TextView) view.findViewById(R.id.tv_roomSvcGst);
                view.setTag(viewByRateGroupHolder);
            } else {
                viewByRateGroupHolder = (viewByRateGroupHolder) view.getTag();
            }

            // Toggles expansion using the state captured at bind time, and switches the label
            // between the hide-rooms text and the view-rooms text.
            viewByRateGroupHolder.bt_viewAvailableRooms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded) {
                        listview.expandGroup(groupPosition);
                        viewByRateGroupHolder.bt_viewAvailableRooms.setText(getResources().getString(R.string.HideAvailableRooms));
                    } else {
                        listview.collapseGroup(groupPosition);
                        viewByRateGroupHolder.bt_viewAvailableRooms.setText(getResources().getString(R.string.ViewAvailableRooms));
                    }
                }
            });

            //需要进行文本处理
            viewByRateGroupHolder.tv_MoreAboutrate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plan description is read at click time, trimmed, and bullet-formatted
                    // for the dialog.
                    String trim = saveViewByRateList.get(groupPosition).getRatePlan().getRatePlanDescription()
                            .getText().trim().toString();
                    String ratePlanDescription = "";
                    ratePlanDescription = HtmlStringUtils.stringByReplaceWithBulletPoint(trim);
                    DialogUtils.showSimpleDialog(getActivity(),getActivity().getResources().getString(R.string.MoreAboutrate),
                            ratePlanDescription);
                }
            });


            viewByRateGroupHolder.tv_Policies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The penalty and guarantee texts are joined with no separator here. The log
                    // shows the farmatPoliciesDescString form, but the dialog gets the
                    // stringByReplaceWithBulletPoint form.
                    String text = saveViewByRateList.get(groupPosition).getRatePlan().getCancelPenalties().
                            getCancelPenalty().
                            getPenaltyDescription().getText();
                    String text1 = saveViewByRateList.get(groupPosition).getRatePlan().getGuarantee().getGuaranteeDescription().getText();
                    String textPolicies = text + text1;
                    GLog.GlogText("text", "text" + text);
                    GLog.GlogText("text1", "text1" + text1);
                    GLog.GlogText("textPolicies", "textPolicies" + textPolicies);
                    GLog.GlogText("22textPolicies", "22textPolicies" + HtmlStringUtils.farmatPoliciesDescString(textPolicies));
                    DialogUtils.showSimpleDialog(getActivity(), getActivity().getResources().getString(R.string.PoliciesTitle),
                            HtmlStringUtils.stringByReplaceWithBulletPoint(textPolicies)
                    );
                }
            });


            if (saveViewByRateList.size() > 0) {
                //设置rate plan name
                String ratePlanName = saveViewByRateList.get(groupPosition).getRatePlan().
                        getRatePlanDescription().getName().trim().toString();
                // Name and description come from the plan's RatePlanDescription. A null
                // description becomes an empty string, so trim does not throw.
                viewByRateGroupHolder.tv_ratePlanName.setText("" + saveViewByRateList.get(groupPosition).
                        getRatePlan().getRatePlanDescription().getName().trim().toString());
                //设置简介
                String PlanDescription ="";
                if (null != saveViewByRateList.get(groupPosition).getRatePlan().getRatePlanDescription().getText()){
                    PlanDescription = saveViewByRateList.get(groupPosition).getRatePlan().getRatePlanDescription().
                            getText().trim().toString();
                }
                GLog.GlogText("AFratePlanDescription"+ratePlanName,"AFratePlanDescription"+PlanDescription);
                String ratePlanDescription = HtmlStringUtils.subStringToIndexFormat(PlanDescription);
                GLog.GlogText("AFratePlanDescription22"+ratePlanName,"AFratePlanDescription22"+ratePlanDescription);
                viewByRateGroupHolder.tv_viewbyratedesc.setText(""+Html.fromHtml(ratePlanDescription));
                //设置价格
                double amountBeforeTax = saveViewByRateList.get(groupPosition).getRates().get(0).getRate()
                        .getBase().getAmountBeforeTax();
                // The group price is the first child's base amount, formatted like the by-room
                // group.
                String twoDecimal = new DecimalFormat( "######0.00" ).format(amountBeforeTax);
                viewByRateGroupHolder.tv_roomPrice.setText(""+twoDecimal);
                viewByRateGroupHolder.tv_curency.setText(SGD_NIGHT_TEXTTwo+"("+roomNumberSelected+NumberOfRoomsText+")");

            }

            //获取图片的Url
            GLog.GlogText("1111f", "111122" + saveViewByRateList.get(groupPosition)
                    .getRatePlan().getRatePlanDescription().getImage());
            GLog.GlogText("1111f", "111122" + saveViewByRateList.get(groupPosition)
                    .getRatePlan().getRatePlanDescription());
            // The image is loaded only when its URL is non-null.
            if (saveViewByRateList.get(groupPosition)
                    .getRatePlan().getRatePlanDescription().getImage() != null) {
                String imageUrl = saveViewByRateList.get(groupPosition)
                        .getRatePlan().getRatePlanDescription().getImage().trim().toString();
                DisplayImageOptions displayImageOptions =
                        new DisplayImageOptions.Builder().
                                showImageOnLoading(R.mipmap.rate).
                                showImageOnFail(R.mipmap.rate).
                                cacheInMemory(true).
                                cacheOnDisk(true).
                                bitmapConfig(Bitmap.Config.RGB_565).
                                build();
                ImageLoader.getInstance().displayImage
                        (imageUrl, viewByRateGroupHolder.groupViewByRateImageView, displayImageOptions);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                                 ViewGroup viewGroup) {
            // Binds one room under a rate plan, using the same layout ids for the price rows as
            // the by-room child.
            viewByRateChildHolder viewByRateChildHolder;
            if (null == view) {
                viewByRateChildHolder = new viewByRateChildHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.viewbyratechilditem, null);
                viewByRateChildHolder.childViewByRateImageView = (ImageView) view.findViewById(R.id.childViewByRateImageView);
                viewByRateChildHolder.tv_roomName = (TextView) view.findViewById(R.id.tv_roomName);
                viewByRateChildHolder.tv_roomdesc = (TextView) view.findViewById(R.id.tv_room1);
                viewByRateChildHolder.tv_Readmore = (TextView) view.findViewById(R.id.tv_Readmore);
                viewByRateChildHolder.tv_viewprice = (TextView) view.findViewById(R.id.tv_viewprice);
                viewByRateChildHolder.bt_select = (Button) view.findViewById(R.id.bt_select);
                viewByRateChildHolder.tv_lastLine = (TextView) view.findViewById(R.id.tv_lastLine);

                //显示多个房间的价格
                viewByRateChildHolder.layout_viewbyroom1 = view.findViewById(R.id.layout_viewbyroom1);
                viewByRateChildHolder.tv_ROOM1 = (TextView) view.findViewById(R.id.tv_ROOM1);
                viewByRateChildHolder.tv_viewbyroom1_originalPrice = (TextView) view.findViewById
                        (R.id.tv_viewbyroom1_originalPrice);
                viewByRateChildHolder.tv_viewbyroom1_price = (TextView) view.findViewById(R.id.tv_viewbyroom1_price);
                viewByRateChildHolder.layout_viewbyroom2 = view.findViewById(R.id.layout_viewbyroom2);
                viewByRateChildHolder.tv_viewbyroom2_originalPrice = (TextView) view.findViewById
                        (R.id.tv_viewbyroom2_originalPrice);
                viewByRateChildHolder.tv_viewbyroom2_price = (TextView) view.findViewById(R.id.tv_viewbyroom2_price);
                viewByRateChildHolder.layout_viewbyroom3 = view.findViewById(R.id.layout_viewbyroom3);
                viewByRateChildHolder.tv_viewbyroom3_originalPrice = (TextView) view.findViewById
                        (R.id.tv_viewbyroom3_originalPrice);
                viewByRateChildHolder.tv_viewbyroom3_price = (TextView) view.findViewById(R.id.tv_viewbyroom3_price);
                viewByRateChildHolder.layout_viewbyroom4 = view.findViewById(R.id.layout_viewbyroom4);
                viewByRateChildHolder.tv_viewbyroom4_originalPrice = (TextView) view.findViewById
                        (R.id.tv_viewbyroom4_originalPrice);
                viewByRateChildHolder.tv_viewbyroom4_price = (TextView) view.findViewById(R.id.tv_viewbyroom4_price);
                viewByRateChildHolder.layout_viewbyroom5 = view.findViewById(R.id.layout_viewbyroom5);
                viewByRateChildHolder.tv_viewbyroom5_originalPrice = (TextView) view.findViewById(R.id
                        .tv_viewbyroom5_originalPrice);
                viewByRateChildHolder.tv_viewbyroom5_price = (TextView) view.findViewById(R.id.tv_viewbyroom5_price);
                viewByRateChildHolder.tv_viewbyrates_SvcGst = (TextView) view.findViewById(R.id.tv_viewbyroom_viewrates_SvcGst);
                viewByRateChildHolder.tv_currency = (TextView) view.findViewById(R.id.tv_currency);
                view.setTag(viewByRateChildHolder);
            } else {
                viewByRateChildHolder = (viewByRateChildHolder) view.getTag();
            }

            //设置为横线
            viewByRateChildHolder.tv_viewbyroom1_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRateChildHolder.tv_viewbyroom2_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRateChildHolder.tv_viewbyroom3_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRateChildHolder.tv_viewbyroom4_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );
            viewByRateChildHolder.tv_viewbyroom5_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG   );

            if (isLastChild) {
                viewByRateChildHolder.tv_lastLine.setVisibility(View.VISIBLE);
            } else {
                viewByRateChildHolder.tv_lastLine.setVisibility(View.GONE);
            }

            if (saveViewByRateList.size() > 0) {
                NightlyRateListByRate.clear();
                GLog.GlogText("startDatecc", "startDatecc" + startDate);
                //设置价格
                String nightlyRate = saveViewByRateList.get(groupPosition).getRates().get(childPosition).getRate().
                        getTpa_Extensions().getNightlyRate();
                // Parses the nightly and discounted rates for the stay dates and combines them
                // into the struck-through price, as in the by-room child.
                NightlyRateListByRate = JsonUtils.parseNightlyRateList(startDate,endDate,nightlyRate);

                //对DiscountedNightlyRate进行处理
                String DiscountedNightlyRateJson = saveViewByRateList.get(groupPosition).getRates().get(childPosition).getRate()
                        .getTpa_Extensions().getDiscountedNightlyRate();
                GLog.GlogText("DiscountedNightlyRateJsona", "DiscountedNightlyRateJsona"
                        +DiscountedNightlyRateJson);
                DiscountedNightlyRateListByRate = JsonUtils.parseDiscountedNightlyRateList(startDate,endDate,
                        DiscountedNightlyRateJson);
                double CalCulatorDiscountedNightlyRateList = JsonUtils.CalculatorNightlyRateBeforeTax
                        (DiscountedNightlyRateListByRate,NightlyRateListByRate);

                // The current price is the base amount before tax, written to all five rows.
                double amountBeforeTax = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                        .getRate().getBase().getAmountBeforeTax();
                double numOfRom = Double.valueOf(roomNumberSelected);
                //设置现价
                viewByRateChildHolder.tv_viewbyroom1_price.setText(""+
                        doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRateChildHolder.tv_viewbyroom2_price.setText(""+
                        doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRateChildHolder.tv_viewbyroom3_price.setText(""+
                        doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRateChildHolder.tv_viewbyroom4_price.setText(""+
                        doubleUtils.TwoDecimalFormat(amountBeforeTax));
                viewByRateChildHolder.tv_viewbyroom5_price.setText(""+
                        doubleUtils.TwoDecimalFormat(amountBeforeTax));

                viewByRateChildHolder.tv_viewbyroom1_originalPrice.setText(""+
                        doubleUtils.TwoDecimalFormat(CalCulatorDiscountedNightlyRateList));
                viewByRateChildHolder.tv_viewbyroom2_originalPrice.setText(""+
                        doubleUtils.TwoDecimalFormat(CalCulatorDiscountedNightlyRateList));
                viewByRateChildHolder.tv_viewbyroom3_originalPrice.setText(""+
                        doubleUtils.TwoDecimalFormat(CalCulatorDiscountedNightlyRateList));
                viewByRateChildHolder.tv_viewbyroom4_originalPrice.setText(""+
                        doubleUtils.TwoDecimalFormat(CalCulatorDiscountedNightlyRateList));
                viewByRateChildHolder.tv_viewbyroom5_originalPrice.setText(""+
                        doubleUtils.TwoDecimalFormat(CalCulatorDiscountedNightlyRateList));

                //设置房间名字
                viewByRateChildHolder.tv_roomName.setText("" + saveViewByRateList.get(groupPosition).getRates()
                        .get(childPosition).getRoomTypeName().toString().trim());
                //设置房间简介
                RoomType roomType = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                        .getRoomType();
                //获取简介
                List<AdditionalDetail> additionalDetail = roomType.getAdditionalDetails().getAdditionalDetail();
                // roomType is the object attached by initDateViewByRate. Its details give the
                // short text shown here and the long text stored as the Read more tag.
                for (int i = 0; i < additionalDetail.size(); i++){
                    String code = additionalDetail.get(i).getCode();
                    String text = additionalDetail.get(i).getDetailDescription().getText();
                    if (code.equals("LongDescription")){
                        str_rateLongDescription = ""+HtmlStringUtils.stringByReplaceWithBulletPoint(""+text);
                    }else if (code.equals("ShortDescription")){
                        str_rateShortDescription = ""+HtmlStringUtils.farmatShortDescString(""+text);
                    }
                }
                // str_rateShortDescription and str_rateLongDescription are shared by all children.
                // Read More shows the long description stored on its own view.
                viewByRateChildHolder.tv_roomdesc.setText(""+Html.fromHtml(str_rateShortDescription));
                viewByRateChildHolder.tv_Readmore.setTag(str_rateLongDescription);
                // 获取图片
                String imageUrl = roomType.getRoomDescription().getImage();
                DisplayImageOptions displayImageOptions =
                        new DisplayImageOptions.Builder().
                                showImageOnLoading(R.mipmap.rate).
                                showImageOnFail(R.mipmap.rate).
                                cacheInMemory(true).
                                cacheOnDisk(true).
                                bitmapConfig(Bitmap.Config.RGB_565).
                                build();
                ImageLoader.getInstance().displayImage
                        (imageUrl, viewByRateChildHolder.childViewByRateImageView, displayImageOptions);
            }

            // Shows the long description tagged on this view during the bind, without HTML
            // formatting.
            viewByRateChildHolder.tv_Readmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSimpleDialogNoUseHtmlFormat(getActivity(),readMoreText+"",v.getTag()+"");
                }
            });

            // Opens the price breakdown for the clicked room and plan.
            viewByRateChildHolder.tv_viewprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ratePlanCode = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlanCode();
                    String ratePlanName = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getRatePlanName();
                    String roomTypeCode = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRoomTypeCode();
                    String roomTypeName = saveViewByRateList.get(groupPosition).getRates().get(childPosition).getRoomTypeName();
                    Rate rate = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRate();
                    popViewPrice(roomTypeName,ratePlanName,rate,roomNumberSelected);
                }
            });
            viewByRateChildHolder.bt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same selection flow as the by-room select: a network check, then codes, rate
                    // and policy text copied into saveSelectInfo, then the ADDON request.
                    boolean network = NetworkUtil.isNetworkAvailable(getActivity());
                    if (!network){
                        Utils.showMessageDialog(getActivity(), ""+closeText, getResources().getString(R.string.NoInternet));
                        return;
                    }

                    String ratePlanName = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getRatePlanName();
                    String ratePlanCode = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlanCode();
                    String roomTypeCode = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRoomTypeCode();
                    String  roomTypeName = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRoomTypeName();
                    String ratePlanID = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlanID();
                    Rate rate = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRate();


                    saveSelectInfo.setRoomTypeName(roomTypeName);
                    saveSelectInfo.setRoomTypeCode(roomTypeCode);
                    saveSelectInfo.setRatePlanName(ratePlanName);
                    saveSelectInfo.setRatePlanID(ratePlanID);
                    saveSelectInfo.setRatePlanCode(ratePlanCode);
                    saveSelectInfo.setRate(rate);

                    //显示RoomsPoliciesText
                    String penaltyDescription = saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getCancelPenalties().getCancelPenalty().getPenaltyDescription()
                            .getText() + "<br>"+saveViewByRateList.get(groupPosition).getRates().get(childPosition)
                            .getRatePlan().getGuarantee().getGuaranteeDescription().getText();
                    saveSelectInfo.setRoomsPoliciesText(penaltyDescription);

                    new MyTask().execute(ADDON);
                }
            });

            // Only the first price row is shown, as in the by-room child.
            viewByRateChildHolder.layout_viewbyroom1.setVisibility(View.VISIBLE);
            viewByRateChildHolder.tv_ROOM1.setVisibility(View.INVISIBLE);
            viewByRateChildHolder.layout_viewbyroom2.setVisibility(View.GONE);
            viewByRateChildHolder.layout_viewbyroom3.setVisibility(View.GONE);
            viewByRateChildHolder.layout_viewbyroom4.setVisibility(View.GONE);
            viewByRateChildHolder.layout_viewbyroom5.setVisibility(View.GONE);

            // The original price is shown whenever the discounted list parsed for this bind is
            // non-null.
            if (DiscountedNightlyRateListByRate !=null){
                viewByRateChildHolder.tv_viewbyroom1_originalPrice.setVisibility(View.VISIBLE);
            }else {
                viewByRateChildHolder.tv_viewbyroom1_originalPrice.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public boolean isChildSelectable(int parentPosition, int childPosition) {
            return false;
        }
    }

    /**
     * group 的holder里面的控件
     */
    public class viewByRateGroupHolder {
        public ImageView groupViewByRateImageView;
        public TextView tv_ratePlanName;
        public TextView tv_viewbyratedesc;
        public Button bt_viewAvailableRooms;
        public TextView tv_MoreAboutrate;
        public TextView tv_Policies;
        public TextView tv_roomFrom;
        public TextView tv_roomPrice;
        public TextView tv_curency;
        public TextView tv_roomSvcGst;
    }

    public static class viewByRateChildHolder {
        public ImageView childViewByRateImageView;
        public TextView tv_roomName;
        public TextView tv_roomdesc;
        public TextView tv_Readmore;
        public TextView tv_viewprice;
        public Button bt_select;
        public TextView tv_lastLine;
        public TextView tv_ROOM1;
        public View layout_viewbyroom1;
        public TextView tv_viewbyroom1_originalPrice;
        public TextView tv_viewbyroom1_price;
        public View layout_viewbyroom2;
        public TextView tv_viewbyroom2_originalPrice;
        public TextView tv_viewbyroom2_price;
        public View layout_viewbyroom3;
        public TextView tv_viewbyroom3_originalPrice;
        public TextView tv_viewbyroom3_price;
        public View layout_viewbyroom4;
        public TextView tv_viewbyroom4_originalPrice;
        public TextView tv_viewbyroom4_price;
        public View layout_viewbyroom5;
        public TextView tv_viewbyroom5_originalPrice;
        public TextView tv_viewbyroom5_price;
        public TextView tv_viewbyrates_SvcGst;
        public TextView tv_currency;
    }

    //查看价格明细
    private void popViewPrice(final String roomTypeName, String ratePlanName, final Rate rate, String roomNumber){
        // Opens the price breakdown dialog with the stay dates, room count, night count and
        // selection, along with the chosen names and rate.
        new viewPriceBDDialog(getActivity(),roomTypeName,ratePlanName,rate,startDate,endDate,roomNumber,
                numOfNight,saveSelectInfo).Show(true);
    }
}
