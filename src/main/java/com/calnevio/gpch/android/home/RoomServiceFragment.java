/*
 * Shows a service-request screen where the guest picks a category, a service and an amount, then
 * submits the request to the portal API. loadServices fetches the catalog in the background,
 * parses it into parallel per-category name and code arrays, and fills the category spinner.
 * Choosing a category refills the services spinner from those arrays. sendRequest reads all three
 * spinner positions, so the catalog must have loaded first. Both network calls finish on the UI
 * thread, where they hide the loader and show a dialog with the result. onCreateView, onResume and
 * onStop switch the host activity's header and menu views.
 */
package com.calnevio.gpch.android.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomServiceFragment extends Fragment {
    public static final String TAG = RoomServiceFragment.class.getSimpleName();
    /**
     * Values offered in the amount spinner; sendRequest sends the selected one as text.
     */
    public final String[] AMOUNT_CHOICE = {"1", "2"};
    public String closeText;
    public String ThanksRequestsText;
    public String selectServiceText;
    public String SERVICEREQUESTSText;
    public Spinner servicesSpinner;
    public Spinner amountSpinner;
    public Spinner categorySpinner;
    public View mView;
    public View mLoader;
    /**
     * Placeholder entries; loadServices replaces this with one name per catalog category.
     */
    public String[] categoryName = {"1", "2"};
    /**
     * Parallel to servicesCodeList. Entry i holds the service names of category i, with "Select"
     * added at index 0, so each array here is one longer than its matching code array.
     */
    public ArrayList<String[]> servicesNameList;
    public ArrayList<String[]> servicesCodeList;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mView = inflater.inflate(R.layout.fragment_room_services,null);
        closeText= getResources().getString(R.string.closeText);
        ThanksRequestsText= getResources().getString(R.string.ThanksRequestsText);
        selectServiceText= getResources().getString(R.string.selectServiceText);
        SERVICEREQUESTSText= getResources().getString(R.string.SERVICEREQUESTSText);

        // The host activity's header is changed in place while this screen shows; onResume repeats
        // this and onStop undoes part of it.
        getActivity().findViewById(R.id.botom_menu).setVisibility(View.GONE);
        getActivity().findViewById(R.id.home_logo).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.home_title).setVisibility(View.VISIBLE);
        ((TextView)getActivity().findViewById(R.id.home_title)).setText(""+SERVICEREQUESTSText);
        servicesSpinner      = (Spinner) mView.findViewById(R.id.services);
        amountSpinner      = (Spinner) mView.findViewById(R.id.amount);
        categorySpinner      = (Spinner) mView.findViewById(R.id.cats);
        mLoader             = mView.findViewById(R.id.loader);

        mView.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the "Select" placeholder, so a real service must be chosen before
                // anything is sent.
                if(servicesSpinner.getSelectedItemPosition()>0) {
                    sendRequest();
                }
                else{
                    Toast.makeText(getActivity(), ""+selectServiceText, Toast.LENGTH_SHORT).show();
                }
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_layout, AMOUNT_CHOICE);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        amountSpinner.setAdapter(adapter);
        // Starts the asynchronous catalog fetch; the category and services spinners stay empty
        // until it completes.
        loadServices();


        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Shows the loader, calls getKnowcrossServices off the main thread, then posts result handling
     * to the UI thread because the Bolts continuation has no executor and views may only be
     * touched there.
     */
    public final void loadServices(){
        mLoader.setVisibility(View.VISIBLE);
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                    return PortalAPIManager.getInstance(getActivity()).getKnowcrossServices();

            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                final String result = task.getResult();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.GlogText(TAG,"preRegister: " + result);
                        mLoader.setVisibility(View.GONE);
                        // Failures come back as text prefixed with "Error: " (7 characters). For
                        // example, "Error: {"message":"x"}" shows x. If the rest is not JSON, the
                        // raw text after the prefix is shown instead.
                        if(result.startsWith("Error: ")) {
                            try {
                                JSONObject error = new JSONObject(result.substring(7));
                                String msg = error.getString("message");
                                showErrorLoadingMessage(msg);
                            } catch(JSONException ee) {
                                ee.printStackTrace();
                                String msg = result.replace("Error: ", "");
                                showErrorLoadingMessage(msg);
                            }
                        } else {
                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                // "data" is read as a string and parsed again as its own object,
                                // which holds the "response" array of categories.
                                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                final JSONArray jsonArray = jsonData.getJSONArray("response");
                                categoryName = new String[jsonArray.length()];
                                servicesNameList=new ArrayList<>();
                                servicesCodeList=new ArrayList<>();


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject actor = jsonArray.getJSONObject(i);


                                    // Each category gives one name, and its "list" array gives one
                                    // name and one code per service at the same index.
                                    categoryName[i] = actor.optString("name");
                                    JSONArray subcat = actor.optJSONArray("list");
                                    String[] servicesName=new String[subcat.length()];
                                    String[] servicesCode=new String[subcat.length()];


                                    for (int z = 0; z < subcat.length(); z++) {
                                        JSONObject subObjects = subcat.optJSONObject(z);
                                        servicesName[z]=subObjects.getString("Internal Call Descriptions");
                                        servicesCode[z]=subObjects.getString("External Call Descriptions");
                                    }
                                    RoomServiceActivity.sortWithCodes(servicesName, servicesCode);
                                     // The placeholder is added only after sorting and only to the
                                     // names, which is why sendRequest subtracts one from the
                                     // services position.
                                     servicesName =  insertArray(servicesName, 0, "Select");

                                    servicesNameList.add(servicesName);
                                    servicesCodeList.add(servicesCode);


                                }
                                if(getActivity() !=null) {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                            R.layout.list_item_layout, categoryName);
                                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                                    categorySpinner.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }

                                // When a category is picked, its name array becomes the services
                                // spinner's data, so the two lists must keep the category
                                // spinner's order.
                                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                        int selotemPostion = categorySpinner.getSelectedItemPosition();
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                                R.layout.list_item_layout, servicesNameList.get(selotemPostion));
                                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                                        servicesSpinner.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {

                                    }

                                });

                                // Selects the first category so its services are loaded into the
                                // services spinner.
                                categorySpinner.setSelection(0);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                // A malformed success payload is shown as the raw response in the
                                // same dialog that closes the screen.
                                showErrorLoadingMessage(result);
                            }


                        }
                    }
                });
                return null;
            }
        });

    }
    /**
     * Returns a new array one longer than orgArray, with value at index. index must be between 0
     * and orgArray.length, or an ArrayIndexOutOfBoundsException is thrown. Example: {"A","B"}, 0,
     * "Select" is copied to {"A","B",null}, shifted right to {"A","A","B"}, then slot 0 is set,
     * giving {"Select","A","B"}. The array passed in is not modified.
     */
    public String[] insertArray(String[] orgArray, int index, String value){
        String[] newArray = new String[orgArray.length + 1];

        for(int i = 0; i < orgArray.length; i++){

            newArray[i] = orgArray[i];

        }

        for(int i = newArray.length - 1;i > index; i--){

            newArray[i] = newArray[i - 1];

        }

        newArray[index] = value;

        // Prints the result to standard output, skipping only null entries, which can come only
        // from nulls in orgArray.
        System.out.println("after insert array");

        for(int i = 0; i < newArray.length; i++){

            if(newArray[i] != null){

                System.out.print(newArray[i] + "\t");

            }

        }
        return newArray;
    }
    public final void sendRequest(){

        mLoader.setVisibility(View.VISIBLE);
        // The category position picks the code array, and the services position minus one picks
        // the code inside it.
        final String[]  serviceSelectedLisetCodes=servicesCodeList.get(categorySpinner.getSelectedItemPosition());
        // position 0 of the services spinner is the "Select" entry, which has no code
        final String requestCode= serviceSelectedLisetCodes[servicesSpinner.getSelectedItemPosition()-1] ;
        final String amount=amountSpinner.getSelectedItem().toString();
        // Used as the room number when the key list is empty. Otherwise the door name of the first
        // key from the list's iterator is used.
        String doorName="404";
        if (!KeyManager.getInstance(getActivity()).getKeyList().isEmpty()) {
            SoftwareKey key = KeyManager.getInstance(getActivity()).getKeyList().iterator().next();
            doorName=key.getmDoorName();
        }
        final String finalNumber;
        // Drops one leading zero, so "0512" is sent as "512". finalNumber exists because the
        // anonymous Callable below can only capture effectively final locals.
        if (doorName.startsWith("0")){
            doorName=doorName.substring(1);
            finalNumber=doorName;
        }else{
            finalNumber=doorName;
        }
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {

                return PortalAPIManager.getInstance(getActivity()).requestKnowcrossServices(requestCode,finalNumber,amount);

            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                final String result = task.getResult();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.GlogText(TAG,"preRegister: " + result);
                        mLoader.setVisibility(View.GONE);

                        // Error handling matches loadServices, but failures here only show a
                        // dialog and do not leave the screen.
                        if(result.startsWith("Error: ")) {
                            try {
                                JSONObject error = new JSONObject(result.substring(7));
                                String msg = error.getString("message");
                                showSubmitResult(false, msg);
                            } catch (JSONException ee) {
                                ee.printStackTrace();
                                String msg = result.replace("Error: ", "");
                                showSubmitResult(false, msg);
                            }
                        } else {
                            showSubmitResult(true,""+ThanksRequestsText);
                        }

                    }
                });
                return null;
            }
        });

    }
    public final void showSubmitResult(boolean success, String msg) {

        if(success) {
            Utils.showMessageDialog(getActivity(), ""+closeText, msg);
        } else {
            Utils.showMessageDialog(getActivity(), ""+closeText, msg);
        }
    }
    /**
     * Shows a dialog that cannot be cancelled. Its close button dismisses it and goes back,
     * leaving a screen that has no usable catalog.
     */
    public final void showErrorLoadingMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setPositiveButton(""+closeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                    }
                })
                .setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Restores the logo and user name that onResume hides, and hides the title shown by this
        // screen.
        getActivity().findViewById(R.id.home_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.home_title).setVisibility(View.GONE);
        getActivity().findViewById(R.id.user_name).setVisibility(View.VISIBLE);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, since another screen's onStop may have changed these
        // shared header views.
        getActivity().findViewById(R.id.botom_menu).setVisibility(View.GONE);
        getActivity().findViewById(R.id.home_logo).setVisibility(View.GONE);
        getActivity().findViewById(R.id.home_title).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.user_name).setVisibility(View.GONE);

    }
}
