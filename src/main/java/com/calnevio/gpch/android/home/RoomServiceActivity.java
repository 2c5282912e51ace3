/*
 * Shows room-service categories and their services from the portal and sends a request for the
 * chosen service, quantity and room. loadServices fills categoryName with category names,
 * servicesNameList with each category's sorted service names behind a leading "Select" entry, and
 * servicesCodeList with the matching codes without that entry. Choosing a category points the
 * services spinner at that category's names. The submit button calls sendRequest only once a real
 * service is chosen, and sendRequest maps the spinner positions back into servicesCodeList. A
 * draggable floating button opens the message module; its position is saved on pause and restored
 * on create and resume.
 */
package com.calnevio.gpch.android.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomServiceActivity extends BaseActivity {

    public static final String TAG = RoomServiceFragment.class.getSimpleName();

    public String closeText;
    public String ThanksRequestsText;
    public String selectServiceText;
    public Spinner servicesSpinner;
    public Spinner amountSpinner;
    public Spinner categorySpinner;
    /**
     * One array per category with the "Select" label at index 0, so each is one longer than the
     * matching array in servicesCodeList.
     */
    public ArrayList<String[]> servicesNameList;
    /**
     * One code array per category, in the same order as the sorted names but without the "Select"
     * entry.
     */
    public ArrayList<String[]> servicesCodeList;
    public LoadingDialog loadingDialog = null;

    /**
     * Quantities offered in the amount spinner; the selected text is sent unchanged with the
     * request.
     */
    public final String[] AMOUNT_CHOICE = {"1", "2"};
    public View mLoader;
    public DragFloatImageView floatImageBt;
    /**
     * Replaced by the loaded category names in loadServices and used as the category spinner's
     * data.
     */
    public String[] categoryName = {"1","2"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_service);

        closeText=getResources().getString(R.string.closeText);
        ThanksRequestsText=getResources().getString(R.string.ThanksRequestsText);
        selectServiceText=getResources().getString(R.string.selectServiceText);
        getResources().getString(R.string.SERVICEREQUESTSText);

        servicesSpinner = (Spinner) findViewById(R.id.services);
        amountSpinner = (Spinner) findViewById(R.id.amount);
        categorySpinner = (Spinner) findViewById(R.id.cats);


        mLoader = findViewById(R.id.loader);


        loadingDialog = new LoadingDialog(RoomServiceActivity.this);


        // Position 0 of the services spinner is the "Select" label, so only a position above 0
        // counts as a chosen service; otherwise the select-service text is shown as a toast.
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(servicesSpinner.getSelectedItemPosition()>0){
                    sendRequest();
                }else{
                    Toast.makeText(RoomServiceActivity.this,""+selectServiceText,Toast.LENGTH_SHORT).show();
                }
            }
        });


        final ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(this,R.layout.list_item_layout, AMOUNT_CHOICE);
        amountAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        amountSpinner.setAdapter(amountAdapter);

        loadServices();


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //添加浮动按钮
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parent);

        floatImageBt = new DragFloatImageView(this);
        Drawable bgImagedra = getResources().getDrawable(R.drawable.messagefloatingbutton);
        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);
        // The button is sized at half the drawable's intrinsic size, e.g. a 120 by 96 pixel image
        // gives a 60 by 48 view.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                bgImagedra.getIntrinsicWidth() / 2, bgImagedra.getIntrinsicHeight() / 2);
        // Starts at the position last saved to preferences by onPause.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(RoomServiceActivity.this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(RoomServiceActivity.this));
        parentLayout.addView(floatImageBt, params1);
        final RoomServiceActivity _this=this;
        floatImageBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message module opens only when the storage permission check returns true.
                if(PermissionCheck.readAndWriteExternalStorage(RoomServiceActivity.this)){
                    MainApplication.openMessageModule(floatImageBt,_this);
                }

            }


        });
    }

    /**
     * Loads the service catalogue on a background task and builds the spinners on the UI thread.
     * For a reply starting with "Error: ", the "message" field is shown if the rest parses as
     * JSON, otherwise the text after the prefix is shown. Both cases use the dialog that leaves
     * the screen.
     */
    public final void loadServices() {

        loadingDialog.showLoading();

        Task.callInBackground(new Callable<String>() {
            public String call() throws Exception {
                //Begin background work
                return PortalAPIManager.getInstance(RoomServiceActivity.this).getKnowcrossServices();
            }
        }).continueWith(new Continuation<String, Void>() {
            public Void then(Task<String> task) throws Exception {
                //Update UI on UI thread.

                final String result = task.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.GlogText(TAG, "preRegister: " + result);

                        mLoader.setVisibility(View.GONE);

                        loadingDialog.hideLoading();


                        if (result.startsWith("Error: ")) {

                            try {
                                // substring(7) drops the seven characters of "Error: " so the rest
                                // can be parsed as JSON.
                                JSONObject errorJsonObject = new JSONObject(result.substring(7));

                                // The dialog is skipped once the activity is finishing.
                                if (!isFinishing()) showErrorLoadingMessage(errorJsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();

                                String message = result.replace("Error: ", "");

                                if (!isFinishing()) showErrorLoadingMessage(message);
                            }
                        }
                        else {
                            try {
                                JSONObject jsonObj = new JSONObject(result);

                                // The "data" value is read as a string and parsed again into the
                                // object that holds the "response" array of categories.
                                jsonObj = new JSONObject(jsonObj.getString("data"));

                                JSONArray serviceJsonArray = jsonObj.getJSONArray("response");

                                categoryName=new String[serviceJsonArray.length()];
                                servicesNameList = new ArrayList<String[]>();
                                servicesCodeList = new ArrayList<String[]>();

                                // Each category object supplies "name" for the category spinner
                                // and a "list" of services, in which "Internal Call Descriptions"
                                // is the name shown and "External Call Descriptions" the code
                                // sent.
                                for (int i = 0; i < serviceJsonArray.length(); i++) {
                                    jsonObj =serviceJsonArray.getJSONObject(i);

                                    categoryName[i]=jsonObj.optString("name");

                                    final JSONArray serviceArray = jsonObj.optJSONArray("list");
                                    String[] servicesName = new String[serviceArray.length()];
                                    String[] servicesCode = new String[serviceArray.length()];

                                    for (int j = 0; j < serviceArray.length(); j++) {
                                        JSONObject service = serviceArray.optJSONObject(j);
                                        servicesName[j] = service.getString("Internal Call Descriptions");
                                        servicesCode[j] = service.getString("External Call Descriptions");
                                    }

                                    sortWithCodes(servicesName, servicesCode);
                                    String servicesNameSelectServiceText[]=insertArray(servicesName,0,"Select");
                                    servicesNameList.add(servicesNameSelectServiceText);
                                    servicesCodeList.add(servicesCode);
                                }

                                final ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(RoomServiceActivity.this,R.layout.list_item_layout, categoryName);
                                categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                                categorySpinner.setAdapter(categoryAdapter);
                                categoryAdapter.notifyDataSetChanged();
                                // Each category selection builds a new adapter over that
                                // category's names, which also puts the services spinner back on
                                // "Select".
                                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {
                                        int pos=categorySpinner.getSelectedItemPosition();
                                        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<String>(

                                                RoomServiceActivity.this,R.layout.list_item_layout, servicesNameList.get(pos));
                                        serviceAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                                        servicesSpinner.setAdapter(serviceAdapter);
                                        serviceAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                                // Points the category spinner at the first category; the services
                                // spinner is filled by the listener when a selection is reported.
                                categorySpinner.setSelection(0);

                            } catch (JSONException ex) {
                                ex.printStackTrace();

                                // A reply without the expected fields is shown in full in the
                                // dialog that leaves the screen.
                                if (!isFinishing()) showErrorLoadingMessage(result);

                            }


                        }



                    }
                });

                return null;
            }
        });


    }

    /**
     * Returns a new array one longer than oriArray, with obj at index and the later entries
     * shifted right. For example, Ice, Towel with index 0 and "Select" gives Select, Ice, Towel.
     * oriArray itself is not changed. The method also prints the non-null entries to standard
     * output.
     */
    public String[] insertArray(String[] oriArray, int index,String obj) {
        String[] arr = new String[oriArray.length + 1];

        for (int i = 0; i < oriArray.length; i++) {
            arr[i] = oriArray[i];
        }

        // After the copy the last slot is empty; shifting from the end down to index + 1 moves
        // each entry one place right before it can be overwritten.
        for (int i = arr.length - 1; i > index; i--) {
            arr[i] = arr[i - 1];
        }
        arr[index] = obj;

        System.out.println("after insert array");

        for (int i = 0; i < arr.length; i++) {
            if(arr[i]!=null) {
                System.out.print(arr[i] + "\t");
            }
        }

        return arr;

    }

    /**
     * Sends the chosen service request. Precondition: loadServices has succeeded and the services
     * spinner is past "Select", which the submit button checks.
     */
    public final void sendRequest() {

        loadingDialog.showLoading();

        // Subtracting 1 undoes the "Select" entry, so service position 2 reads code index 1 of the
        // selected category.
        final String requestCode = servicesCodeList.get(categorySpinner.getSelectedItemPosition())[servicesSpinner.getSelectedItemPosition()-1];

        final String amount = amountSpinner.getSelectedItem().toString();

        // The room is the door name of the first key in KeyManager's list, or "404" when there is
        // no key.
        String tempRoomNumber = "404";

        if(!KeyManager.getInstance(RoomServiceActivity.this).getKeyList().isEmpty()){

            SoftwareKey softwareKey  = KeyManager.getInstance(RoomServiceActivity.this).getKeyList().iterator().next();

            tempRoomNumber = softwareKey.getmDoorName();

        }

        // Only one leading zero is dropped, so "0512" becomes "512" and "0012" becomes "012".
        final String roomNumber = tempRoomNumber.startsWith("0") ? tempRoomNumber.substring(1) : tempRoomNumber;

        Task.callInBackground(new Callable<String>() {
            public String call() throws Exception {
                //Begin background work

                return PortalAPIManager.getInstance(RoomServiceActivity.this).requestKnowcrossServices(requestCode, roomNumber, amount);
            }
        }).continueWith(new Continuation<String, Void>() {
            public Void then(Task<String> task) throws Exception {
                //Update UI on UI thread.

                final String result = task.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.GlogText(TAG, "preRegister: " + result);

                        mLoader.setVisibility(View.GONE);

                        loadingDialog.hideLoading();


                        // Errors are unpacked as in loadServices but shown through
                        // showSubmitResult, and the screen stays open. Any other reply counts as
                        // success and shows the thanks text.
                        if (result.startsWith("Error: ")) {

                            try {
                                JSONObject errorJsonObject = new JSONObject(result.substring(7));

                                showSubmitResult(false, errorJsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();

                                String message = result.replace("Error: ", "");

                                showSubmitResult(false, message);
                            }

                        }
                        else {
                            showSubmitResult(true, ""+ThanksRequestsText);
                        }



                    }
                });

                return null;
            }
        });

    }


    /**
     * Passes closeText and message to Utils.showMessageDialog; isSuccess does not change what is
     * shown.
     */
    public final void showSubmitResult(boolean isSuccess, String message) {

        Utils.showMessageDialog(RoomServiceActivity.this, "" + closeText, message);



    }

    /**
     * Error dialog for a failed catalogue load. It cannot be cancelled, and its close button
     * leaves the screen through onBackPressed.
     */
    public final void showErrorLoadingMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(RoomServiceActivity.this);
        builder.setMessage(message)
                .setPositiveButton(""+closeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        onBackPressed();

                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the floating button's position so onCreate and onResume can restore it.
        PrefrenceUtils.saveMessageXpoint(this,floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(this,floatImageBt.getY());


    }
    @Override
    public void onResume() {
        super.onResume();

        // Restores the position last saved through PrefrenceUtils.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(RoomServiceActivity.this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(RoomServiceActivity.this));
    }

    /** Sorts the names together with their codes so both stay aligned. */
    static void sortWithCodes(String[] servicesName, String[] servicesCode) {
        // Each row holds one name and the code at the same index, so reordering rows cannot
        // separate a pair.
        String[][] services = new String[servicesName.length][];
        for (int j = 0; j < services.length; j++) {
            services[j] = new String[]{servicesName[j], servicesCode[j]};
        }
        Arrays.sort(services, new Comparator<String[]>() {
            @Override
            public int compare(String[] first, String[] second) {
                // String.compareTo orders by character code, so uppercase names sort before
                // lowercase ones, e.g. "Towel" before "ice".
                return first[0].compareTo(second[0]);
            }
        });
        // The sorted order is written back into the caller's arrays, which is how loadServices
        // receives it.
        for (int j = 0; j < services.length; j++) {
            servicesName[j] = services[j][0];
            servicesCode[j] = services[j][1];
        }
    }
}
