/*
 * Hosts the hotel booking flow: a main layout with a booking button and a read-reservation button,
 * plus a container where booking fragments are swapped in. Fragments report which one is showing
 * through doSomeThing, and the img_back handler, onBackPressed and the key callbacks use that
 * fragmentName and fragmentNum to choose which back-stack entry to pop. Reading a reservation runs
 * from the dialog's confirm button through readReservationTask, which posts a SOAP request, turns
 * the XML reply into JSON, checks the reservation's status and guest email, and then shows
 * DisplayCreateReservationFragment with the parsed reply stored in BookingSingleton. Stored dates
 * and room counts are reset in onCreate and onStop, and the floating message button's position is
 * saved in onPause and restored in onCreate and onResume.
 */
package com.calnevio.gpch.android.synxis;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.home.DragFloatImageView;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.HotelReservation;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.JsonRootReservationBean;
import com.calnevio.gpch.android.synxis.Model.JsonRootBeanForReadError.JsonRootBeanReadError;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.SharePreferences;
import com.calnevio.gpch.android.synxis.Utils.CallBack;
import com.calnevio.gpch.android.synxis.Utils.CallBackUtils;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.IC;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.NetworkUtil;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.calnevio.gpch.android.synxis.Utils.XmlUtils;
import com.calnevio.gpch.android.synxis.Utils.appendString;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程Fragment控制类
 *
 */

public class ContainerActivity extends BaseActivity implements CallBack {

    public Button img_back;
    public View mainLayout, container;
    public Button btn_Booking, btn_Read;
    /**
     * Confirmation number typed in the read dialog; its text is copied into strReadReservationText
     * before the task starts.
     */
    public EditText ed_itinerary;
    public Button bt_confirm;
    /**
     * Input for readReservationTask. doInBackground reads it from the activity rather than from
     * the task's params, so it must be set before execute is called.
     */
    public String strReadReservationText = "";
    /**
     * Localized texts resolved once in onCreate and used as dialog and toast messages.
     */
    public String cancelText, closeText, noFilePermissionText, saveToCalendarText, cancelledReservationText, warningText, notFindReservationText, errorText, enterConfirmationText;
    /**
     * Request code matched in onRequestPermissionsResult for the storage request made by
     * checkPermission.
     */
    public static final int WRITE_EXTERNAL_PERMISSION_REQUEST_CODE=1;
    /**
     * Filled in onPostExecute: an array reply replaces the list, an object reply clears it and
     * adds one entry. Only element 0 is checked afterwards.
     */
    public List <HotelReservation> hotelReservationList = new ArrayList <>();

    public SharedPreferences preferences = null;
    /**
     * Built in initViews, so the btn_Read handler depends on initViews having run first.
     */
    public Dialog bookingDialog = null;
    /**
     * Last fragment name reported through doSomeThing. An empty or unknown value makes the back
     * handler finish the activity.
     */
    public String fragmentName="";
    /**
     * Picks the back target for CreateReservationFragment: 1 pops through AddOnFragment, 2 pops
     * through AvailabilityFragment, and any other value pops nothing.
     */
    public int fragmentNum=0;
    /**
     * Set on back key down when that down event already left DisplayCreateReservationFragment, so
     * the matching key up does not run the back logic a second time.
     */
    private boolean backHandledOnKeyDown = false;
    /**
     * A new instance is created in each onPreExecute and hidden in onPostExecute.
     */
    public LoadingDialog loadingDialog = null;

    public DragFloatImageView floatImageBt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // This store supplies the "email" value that onPostExecute compares with the guest email
        // in the reply.
        preferences = getSharedPreferences(Constants.preferece_name, MODE_PRIVATE);
        cancelText = ContainerActivity.this.getResources().getString(R.string.cancelText);
        closeText = ContainerActivity.this.getResources().getString(R.string.closeText);
        noFilePermissionText = getResources().getString(R.string.noFilePermissionText);
        saveToCalendarText = getResources().getString(R.string.saveToCalendarText);
        cancelledReservationText = getResources().getString(R.string.cancelledReservationText);
        warningText = getResources().getString(R.string.warningText);
        notFindReservationText = getResources().getString(R.string.notFindReservationText);
        errorText = getResources().getString(R.string.errorText);
        enterConfirmationText = getResources().getString(R.string.enterConfirmationText);
        // Must run before the visibility calls below, because it assigns mainLayout and container.
        initViews();
        // Starts on the main buttons with the fragment container hidden.
        mainLayout.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.parent);
        floatImageBt = new DragFloatImageView(ContainerActivity.this);
        Drawable d = getResources().getDrawable(R.drawable.messagefloatingbutton);
        int drawableW = d.getIntrinsicWidth();
        int drawableH = d.getIntrinsicHeight();
        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);
        // The button is sized at half the drawable's intrinsic size; for example, a 200x160
        // drawable gives a 100x80 button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(drawableW / 2, drawableH / 2);
        // Restores the position that onPause saved.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
        rl.addView(floatImageBt, lp);
        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message module opens only when the storage check returns true.
                if (PermissionCheck.readAndWriteExternalStorage(ContainerActivity.this)) {
                    MainApplication.openMessageModule(floatImageBt, ContainerActivity.this);
                }
            }
        });
        // Resets the stored stay and room inputs, so each visit starts from the same defaults.
        clearRoomInfo();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back, this either consumes the flag that onKeyDown set, or goes through onBackPressed
        // to the img_back logic. It returns true in both cases, so the system never handles the
        // back key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backHandledOnKeyDown) {
                backHandledOnKeyDown = false;
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    public void onBackPressed() {
        // Hardware back and the on-screen back button share one path through the img_back click
        // handler.
        img_back.performClick();

    }
    private void initViews() {
        // Registers this activity as the CallBack target, so doSomeThing calls from the fragments
        // reach it.
        CallBackUtils.setCallBack(this);
        img_back = (Button) findViewById(R.id.img_back);
        btn_Booking = (Button) findViewById(R.id.btn_Booking);
        btn_Read = (Button) findViewById(R.id.btn_Read);
        mainLayout = findViewById(R.id.mainLayout);
        container = findViewById(R.id.container);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GLog.GlogText("fragmentName", "fragmentName" + fragmentName);
                // POP_BACK_STACK_INCLUSIVE removes the named entry and everything above it. For
                // example, from AvailabilityFragment, popping "BookingFragment" returns the
                // container to its state before that entry was added.
                if (fragmentName.equals("AvailabilityFragment")) {
                    getFragmentManager().popBackStack("BookingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (fragmentName.equals("AddOnFragment")) {
                    getFragmentManager().popBackStack("AvailabilityFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (fragmentName.equals("CreateReservationFragment")) {
                    if (fragmentNum==1){
                        getFragmentManager().popBackStack("AddOnFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }else if (fragmentNum==2){
                        getFragmentManager().popBackStack("AvailabilityFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else if (fragmentName.equals("DisplayCreateReservationFragment")) {
                    getFragmentManager().popBackStack("BookingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    mainLayout.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    fragmentName="";
                } else if (fragmentName.equals("BookingFragment")) {
                    mainLayout.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    fragmentName="";
                } else {
                    finish();
                }
            }
        });
        btn_Booking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                // Shows BookingFragment without adding a back-stack entry, so back is handled
                // through fragmentName alone.
                getFragmentManager().beginTransaction().replace(R.id.container, new BookingFragment()).commit();
            }
        });
        btn_Read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingDialog.show();
            }
        });

        //XML文件中的布局转换位View类对象
        View view = getLayoutInflater().inflate(R.layout.readitinerary, null);
        // The dialog is built once and reused, so the EditText keeps its text between shows.
        bookingDialog = new Dialog(this, R.style.AlertDialogStyle);
        bookingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        ImageButton ibBack = (ImageButton) view.findViewById(R.id.bt_back);
        ed_itinerary = (EditText) view.findViewById(R.id.ed_itinerary);
        bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        TextView Tv_title = (TextView) view.findViewById(R.id.Tv_title);

        bookingDialog.setContentView(view);
        // Touching outside the dialog dismisses it without sending anything.
        bookingDialog.setCanceledOnTouchOutside(true);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingDialog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any dialog or loading indicator appears.
                hideInput(getApplicationContext(),ed_itinerary);
                // Without a network, only a message dialog is shown and no request is sent.
                if(!NetworkUtil.isNetworkAvailable(ContainerActivity.this)){
                    Utils.showMessageDialog(ContainerActivity.this, "" + closeText,getResources().getString(R.string.NoInternet));
                } else {
                    strReadReservationText = ed_itinerary.getText().toString();
                    // Only a non-empty entry starts the task and dismisses the dialog. An empty
                    // entry leaves the dialog open.
                    if (!strReadReservationText.equals("") && strReadReservationText != null) {
                        new readReservationTask().execute();
                        bookingDialog.dismiss();
                    }
                }
            }
        });
    }



    /**
     * 隐藏输入法
     * @param context
     * @param editText
     */
    private void hideInput(Context context,View editText){
        InputMethodManager imm=(InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 means no extra hide conditions; the keyboard tied to the EditText's window is
        // hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }
    /**
     * Android 6.0 运行时权限 检测权限
     */
    private void checkPermission() {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            //检查后,返回结果为0 代表有权限，返回结果为-1 代表没有权限0
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //判断有无权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, WRITE_EXTERNAL_PERMISSION_REQUEST_CODE);

            }
        }
    }

    /**
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On API 23 and above, the result is passed to super before this class handles it.
        if (Build.VERSION.SDK_INT >= 23) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        GLog.GlogText("ccconRequestPermissionsResult111", "cccconRequestPermissionsResult111");
        // The fragment currently in the container is looked up before the switch and is used only
        // by the calendar case.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        switch (requestCode) {
            case WRITE_EXTERNAL_PERMISSION_REQUEST_CODE:
                try {
                   // An empty grantResults, as on an interrupted request, makes this index throw;
                   // the catch only logs it. When the permission is granted, checkPermission
                   // re-checks and requests nothing more. When it is denied, a toast is shown and
                   // the activity finishes.
                   if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                        //用户同意使用wirte
                        checkPermission();
                    } else { //用户不同意
                        Toast.makeText(ContainerActivity.this, noFilePermissionText+"", Toast.LENGTH_SHORT).show();
                       finish();
                    }
                }catch (Exception e){
                    GLog.GlogText("ContainerActivity","WRITE_EXTERNAL_PERMISSION_REQUEST_CODE");
                }
                break;
            case IC.SaveToCalendar:
                try {
                    // The calendar request assumes a DisplayCreateReservationFragment is in the container.
                    // Another fragment makes this cast throw, and a null one throws on the call
                    // below. Both are caught and only logged.
                    DisplayCreateReservationFragment displayCreateReservationFragment = (DisplayCreateReservationFragment) fragment;
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        displayCreateReservationFragment.insertEventToCalendar();
                        //调用对应的方法
                    } else {
                    Toast.makeText(ContainerActivity.this, saveToCalendarText + "", Toast.LENGTH_SHORT).show();
                    // Permission Denied
                       }
                }catch (Exception e){
                    GLog.GlogText("ContainerActivity","SaveToCalendar");
                }
                break;
            // On API 23 and above, other request codes reach super a second time, after the call
            // at the top of this method.
            default:
                try {
                    //如果是6.0以下，就什么都不做
                    if (Build.VERSION.SDK_INT >= 23) {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }catch (Exception e){
                    GLog.GlogText("ContainerActivity","onRequestPermissionsResult");
                }

                break;
        }
    }
    /**
     * 读取行程单数据
     */
    public class readReservationTask extends AsyncTask <String, Integer, String> {
        /**
         * 执行后台耗时操作前被调用
         * 通常用于进行一些界面上的初始化操作，
         * 比如显示一个进度条对话框等
         */
        @Override
        public void onPreExecute() {
            // A new LoadingDialog is shown for each run and hidden later in onPostExecute.
            GLog.GlogText("Fabric", "onPreExecute() called");
            loadingDialog = new LoadingDialog(ContainerActivity.this);
            loadingDialog.showLoading();
        }

        /**
         * 用于执行较为费时的操作，
         * 此方法接收输入参数和返回计算结果。
         * 在执行过程中可以调用
         * publishProgress(Progress...) 来更新进度信息。
         */
        @Override
        public String doInBackground(String... params) {
            GLog.GlogText("Fabric", "doInBackground(Params... params) called");
            // Declared outside the try so the finally block can disconnect on every path.
            HttpURLConnection conn = null;
            try {
                appendString appending = new appendString();
                // The saved language choice and the typed confirmation number both go into the
                // request XML.
                String lan = PrefrenceUtils.readLanguageChoose(getApplicationContext());
                GLog.GlogText("Fabric", "successful11！ss" + appending.ReadReservationConfirmationNumXml(lan,strReadReservationText));
                // The body is encoded as UTF-8 bytes, so the Content-Length below counts bytes,
                // not characters.
                byte[] data = appending.ReadReservationConfirmationNumXml(lan,strReadReservationText).getBytes("utf-8");
                GLog.GlogText("Fabric", "successful22！");
                //2 指定请求的url
                String path = appending.path;
                //3 创建URL
                URL url = new URL(path);
                //4 通过URL对象创建连接 HttpURLConnection extends URLConnection
                conn = (HttpURLConnection) url.openConnection();
                //5 通过HttpURLConnection设置连接参数
                //5.1 设置连接超时
                conn.setConnectTimeout(5000);
                //5.2 设置请求方式 POST 方式
                conn.setRequestMethod("POST");
                //5.3 设置是否允许向服务器写数据,默认是false
                conn.setDoOutput(true);
                // These are SOAP 1.1 headers: an XML content type, the body's byte length, and a
                // SOAPAction naming the ReadReservations operation.
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                conn.setRequestProperty("SOAPAction", "http://synxis.com/OTA2004AService/ReadReservations");
                // Writes the full body and closes the stream before the response code is read.
                OutputStream outStream = conn.getOutputStream();
                outStream.write(data);
                outStream.close();
                //7 获取服务器返回响应
                int code = conn.getResponseCode();
                //8 获取响应的内容
                String jsonResult = "";
                // Only HTTP 200 is read; any other code leaves jsonResult as "".
                if (code == 200) {
                    GLog.GlogText("Fabric", "successful！");
                    InputStream is = conn.getInputStream();
                    // The colons in the namespace prefixes are removed before the XML-to-JSON
                    // conversion, so the keys match the bean getters. For example, "soap:Envelope"
                    // becomes soapEnvelope, which getSoapEnvelope reads.
                    jsonResult = XmlUtils.xml2JSON(XmlUtils.formatXml(XmlUtils.inputStream2String(is).replaceAll("soap:Envelope", "soapEnvelope").replaceAll("soap:Body", "soapBody").replaceAll("xmlns:xsi", "xmlnsxsi").replaceAll("xmlns:soap", "xmlnssoap").replaceAll("xmlns:xsd", "xmlnsxsd")));
                    GLog.GlogText("Fabric", "jsonResult" + jsonResult);
                    is.close();
                } else {
                    // 服务器没有正常响应
                    GLog.GlogText("Fabric", "fail！");
                }
                // The result is "" for a non-200 response and null after an exception. Either one
                // makes parsing in onPostExecute fail, which leads to its catch block.
                return jsonResult;
            } catch (Exception e) {
                GLog.GlogText("Fabric", e.getMessage());
                return null;
            } finally {
                // Runs on success, on a non-200 response and after an exception alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * 在调用publishProgress(Progress...)
         * 之后被调用，progress是后台耗时计算的进度，
         * 该方法可以使现实给用户。
         */
        @Override
        public void onProgressUpdate(Integer... progresses) {
            GLog.GlogText("Fabric", "onProgressUpdate(Progress... progresses) called");
        }

        /**
         * 用于在执行完后台耗时操作之后进行一些界面相关的操作
         */
        @Override
        public void onPostExecute(String jsonResult) {
            GLog.GlogText("Fabric", "onPostExecute(onPostExecute... onPostExecute) onPostExecute");

            //把json解析到实体类里面（完全由json的字段决定）
            try {
                // Goes down envelope, body, OTA_HotelResRS and HotelReservations. If any level is
                // missing, a NullPointerException is thrown and handled by the catch below.
                JsonRootReservationBean json = JSON.parseObject(jsonResult, JsonRootReservationBean.class);
                // HotelReservation is read as a raw JSON string because the reply holds an array
                // for several reservations and a single object for one; the first character
                // decides how it is parsed.
                String hotelReservationsString = json.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getHotelReservations().getHotelReservation();
                GLog.GlogText("Fabric", "onPostExecute(onPostExecute... onPostExecute) onPostExecutejson" + json);
                GLog.GlogText("hjstr_hotelReservation", "hjstr_hotelReservation" + hotelReservationsString);
                if (hotelReservationsString.startsWith("[")) {
                    GLog.GlogText("111str_hotelReservation", "111str_hotelReservation");
                    hotelReservationList = JSON.parseArray(hotelReservationsString, HotelReservation.class);
                } else if (hotelReservationsString.startsWith("{")) {
                    GLog.GlogText("2222str_hotelReservation", "222str_hotelReservation");
                    // 丢弃上一次查询的结果
                    hotelReservationList.clear();
                    HotelReservation hotelReservation = JSON.parseObject(hotelReservationsString, HotelReservation.class);
                    GLog.GlogText("3333str_hotelReservation", "hotelReservation2" + hotelReservation);
                    if (hotelReservation!=null){
                        hotelReservationList.add(hotelReservation);
                    }
                }
                GLog.GlogText("44444str_hotelReservation", "hotelReservationsize" + hotelReservationList.size());

                // Only the first reservation is checked. An empty list makes get(0) throw, which
                // leads to the error path below.
                HotelReservation hotelReservation = hotelReservationList.get(0);
                GLog.GlogText("555str_hotelReservation", "55hotelReservationsize" + hotelReservation);
                String reservationStatus = hotelReservation.getTPA_Extensions().getResStatus().getContent();
                boolean reservationIsCancellable = hotelReservation.getTPA_Extensions().getResStatus().getIsCancellable();
                GLog.GlogText("666str_hotelReservation", "666hotelReservationsize" + reservationStatus);
                GLog.GlogText("666str_hotelReservation", "666hotelReservationsize" + reservationIsCancellable);
                // A cancelled reservation gets a warning and goes no further.
                if (reservationStatus.equals("Cancelled")) {
                    GLog.GlogText("777str_hotelReservation", "666hotelReservationsize" + reservationStatus);
                    DialogUtils.showWarningDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, ContainerActivity.this, "" + warningText, "" + cancelledReservationText);
                    GLog.GlogText("Fabric", "dsdf2222");
                    // The background work has already finished, so cancel(true) interrupts nothing
                    // here.
                    this.cancel(true);
                    loadingDialog.hideLoading();
                } else {
                    if (json != null && hotelReservationsString != null) {
                        String email1;
                        String email = hotelReservation.getResGuests().getResGuest().getProfiles().getProfileInfo().getProfile().getCustomer().getEmail();
                        if (email != null) {
                            email1 = email.replace("\"", "");
                        } else {
                            email1 = "";
                        }
                        String email2 = preferences.getString("email", "");
                        if (email1.equals("")) {
                            DialogUtils.showWarningDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, ContainerActivity.this, "" + warningText, "" + notFindReservationText);
                            this.cancel(true);
                        }else if (!email1.equalsIgnoreCase(email2)) {
                            DialogUtils.showWarningDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, ContainerActivity.this, "" + warningText, "" + notFindReservationText);
                            this.cancel(true);
                        } else {
                            //将预订请求json数据保存进单例模式中
                            BookingSingleton.getInstance().setJsonRootReservationBean(json);
                            DisplayCreateReservationFragment displayCreateReservationFragment = new DisplayCreateReservationFragment();
                            mainLayout.setVisibility(View.GONE);
                            container.setVisibility(View.VISIBLE);
                            // The back-stack name "BookingFragment" is the entry that back pops
                            // inclusively from DisplayCreateReservationFragment.
                            getFragmentManager().beginTransaction().replace(R.id.container, displayCreateReservationFragment).addToBackStack("BookingFragment").commit();
                        }
                    }
                    // Hides the loading indicator on every non-cancelled branch, including the
                    // email warnings.
                    loadingDialog.hideLoading();
                }
            } catch (Exception e) {
                // Hides the loading indicator first, then parses the same reply again as an error
                // response.
                loadingDialog.hideLoading();
                try {
                    JsonRootBeanReadError jsonReadError = JSON.parseObject(jsonResult, JsonRootBeanReadError.class);
                    // Shows the server's ShortText followed by the prompt to re-enter the
                    // confirmation number. If this also fails to parse, a generic warning is shown.
                    String exceptionReason = jsonReadError.getSoapEnvelope().getSoapBody().getOTA_HotelResRS().getErrors().getError().getShortText();
                    DialogUtils.showWarningDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, ContainerActivity.this, "" + errorText, exceptionReason + enterConfirmationText);
                    this.cancel(true);
                } catch (Exception ex) {
                    DialogUtils.showWarningDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, ContainerActivity.this, "" + errorText, "" + notFindReservationText);
                }
            }
        }

        /**
         * 在doInBackground 执行完成后，如果调用cancel()方法
         * 则回调该方法
         */
        @Override
        public void onCancelled() {
            GLog.GlogText("Fabric", "onCancelled() called");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GLog.GlogText("ContainerActivityonStart", "ContainerActivityonStart");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLog.GlogText("ContainerActivityonDestroy", "ContainerActivityonDestroy");

    }

    @Override
    public void onStop() {
        super.onStop();
        GLog.GlogText("ContainerActivityonStop", "ContainerActivityonStop");
        // Every time the activity stops, the room inputs and the calendar dates are reset, so
        // returning to it starts from empty selections.
        clearRoomInfo();
        clearCalender();
    }

    /**
     * 清空时间选择
     */
    private void clearCalender() {
        // Sets all six start and end date parts (year, month, day) to 0 in the calendar preference
        // store.
        SharePreferences preferences=new SharePreferences(ContainerActivity.this);
        preferences.updateSp("start_year", 0);
        preferences.updateSp("start_month", 0);
        preferences.updateSp("start_day", 0);
        preferences.updateSp("end_year", 0);
        preferences.updateSp("end_month", 0);
        preferences.updateSp("end_day", 0);
    }

    /**
     * 清空房间信息
     */
    private void clearRoomInfo() {
        //清空入住日期
        PrefrenceUtils.saveStartDate(this, 0 + "-" + 0 + "-" + 0);
        //清空离店日期
        PrefrenceUtils.saveEndDate(this, 0 + "-" + 0 + "-" + 0);
        //半住宿
        PrefrenceUtils.savespNumOfNights(this, 1);
        //半住宿房间清空
        PrefrenceUtils.savespNumOfRooms(this, 0);
        // Five pairs of adult and child counters are reset, the unsuffixed pair and those suffixed
        // 2 to 5.
        PrefrenceUtils.savespTotalNumAdults(this, 0);
        PrefrenceUtils.savespTotalNumChildren(this, 0);


        PrefrenceUtils.savespTotalNumAdults2(this, 0);
        PrefrenceUtils.savespTotalNumChildren2(this, 0);

        //半住宿房间清空
        PrefrenceUtils.savespTotalNumAdults3(this, 0);
        PrefrenceUtils.savespTotalNumChildren3(this, 0);

        //半住宿房间清空
        PrefrenceUtils.savespTotalNumAdults4(this, 0);
        PrefrenceUtils.savespTotalNumChildren4(this, 0);

        //半住宿房间清空
        PrefrenceUtils.savespTotalNumAdults5(this, 0);
        PrefrenceUtils.savespTotalNumChildren5(this, 0);
    }

    @Override
    public void doSomeThing(String fragmentName,int fragmentNum) {
        // Fragments call this through the CallBack; the stored pair is what the img_back handler
        // reads on the next back.
        this.fragmentName=fragmentName;
        this.fragmentNum=fragmentNum;
        GLog.GlogText("fragmentName", "fragmentName" + fragmentName);
        GLog.GlogText("fragmentNum", "fragmentNum" + fragmentNum);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In guest mode the floating message button is hidden.
        if (Utils.isGuestMode(this)) {
            floatImageBt.setVisibility(View.GONE);
        }
        else {
            floatImageBt.setVisibility(View.VISIBLE);
        }
        // Re-applies the position saved in onPause, since the button may have been dragged in
        // another screen.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
        GLog.GlogText("ContaineronResume", "ContaineronResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back key down, so the system does not act on it; repeats fall
        // through to super. For DisplayCreateReservationFragment, the pop and the clearing of
        // fragmentName happen here, and the matching onKeyUp then skips the img_back logic.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            // The flag is set before the pop below clears fragmentName, so onKeyUp still knows to
            // skip its own back logic.
            backHandledOnKeyDown = fragmentName.equals("DisplayCreateReservationFragment");
            if (fragmentName.equals("DisplayCreateReservationFragment")) {
                getFragmentManager().popBackStack("BookingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mainLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                fragmentName="";
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Saves the dragged position so that onCreate and onResume can restore it.
        PrefrenceUtils.saveMessageXpoint(this,floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(this,floatImageBt.getY());
    }
}
