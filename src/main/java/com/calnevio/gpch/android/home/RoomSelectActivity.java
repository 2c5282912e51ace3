/*
 * Lets a guest pick a room to change to and returns the choice to the calling activity as its
 * result. updateListView fetches the rooms for a room type and stay dates from PortalAPIManager on
 * a background task. It drops numbers held in disabledList, sorts the rest and hands them to
 * RoomAdapter. Tapping a row asks for confirmation and then calls assignRoom, which either
 * finishes with RESULT_OK and the room number or opens a dialog that can refresh the list. The
 * other outcomes finish with RESULT_CANCELED through showNoRoomDialog or the error dialog's CLOSE
 * button.
 */
package com.calnevio.gpch.android.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.appsee.Appsee;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = RoomSelectActivity.class.getSimpleName();
    /**
     * List of selectable room numbers, backed by roomAdapter and handled by onItemClick.
     */
    public ListView roomListView;

    /**
     * Progress view made visible when either portal call starts and hidden when its result reaches
     * the UI thread.
     */
    public View mLoader;

    /**
     * Intent extras holding the room type code, the check-in and check-out times and the
     * reservation numbers; both portal calls read it on background threads.
     */
    public Bundle mBundle;

    public ImageView backBtn;

    /**
     * Room numbers the portal rejected for the whole stay; updateListView skips them so a refresh
     * does not offer the same room again. The list lives only as long as this activity instance.
     */
    public ArrayList<String> disabledList;

    public RoomAdapter roomAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);

        mLoader = findViewById(R.id.select_room_loader);

        roomAdapter = new RoomAdapter();
        roomListView = (ListView) findViewById(R.id.room_list);
        backBtn = (ImageView) findViewById(R.id.select_room_back_btn);
        roomListView.setAdapter(roomAdapter);

        roomListView.setOnItemClickListener(this);

        disabledList = new ArrayList<>();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extras must be read before updateListView runs, because its background call reads
        // mBundle.
        mBundle = getIntent().getExtras();
        updateListView();


        Appsee.start();


    }


    /**
     * Reloads the room list. Missing extras fall back to an empty type code and zero dates. A
     * reply starting with "Error: " is shown as a toast with that prefix removed; any other reply
     * is parsed as a JSON array of objects whose "number" field is the room number.
     */
    public final void updateListView() {

        mLoader.setVisibility(View.VISIBLE);

        Task.callInBackground(new Callable<String>() {
            public String call() throws Exception {
                //Begin background work
                return PortalAPIManager.getInstance(RoomSelectActivity.this).listRoom(mBundle.getString("Room Type Code", ""),
                        mBundle.getLong("Checkin Date", 0), mBundle.getLong("Checkout Date", 0));
            }
        }).continueWith(new Continuation<String, Void>() {
            public Void then(Task<String> task) throws Exception {
                //Update UI on UI thread.

                final String result = task.getResult();
                // View changes must happen on the main thread, so they are posted with
                // runOnUiThread because continueWith is given no executor here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mLoader.setVisibility(View.GONE);

                        GLog.GlogText(TAG, "listRoom: " + result);

                        mLoader.setVisibility(View.GONE);
                        if (result.startsWith("Error: ")) {

                            String message = result.replace("Error: ", "");

                            Toast.makeText(RoomSelectActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            try {
                                ArrayList<String> rooms = new ArrayList<>();

                                JSONArray roomsJsonArray = new JSONArray(result);

                                for (int i = 0; i < roomsJsonArray.length(); i++) {
                                    JSONObject room = roomsJsonArray.getJSONObject(i);

                                    // Rooms added to disabledList after a failed assignment are
                                    // dropped here, e.g. with "305" disabled the array of rooms
                                    // "305" and "212" yields only "212".
                                    if (!disabledList.contains(room.getString("number"))) {
                                        rooms.add(room.getString("number"));
                                    }

                                }

                                // The sort compares strings, so "1002" comes before "201".
                                Collections.sort(rooms);

                                roomAdapter.setList(rooms);
                                // setList only swaps the list reference, so the adapter must be
                                // told to redraw.
                                roomAdapter.notifyDataSetChanged();


                                // An empty array, or one emptied by the filter, ends the screen
                                // through the no-room dialog.
                                if (rooms.isEmpty()) {

                                    showNoRoomDialog();
                                }

                            } catch (JSONException e) {
                                // Malformed JSON is logged and the no-room dialog is shown.
                                e.printStackTrace();
                                showNoRoomDialog();
                            }




                        }



                    }
                });

                return null;
            }
        });

    }

    /**
     * Tells the user there is no room to change to. Both the CLOSE button and cancelling the
     * dialog (back key or outside touch) set RESULT_CANCELED and finish, so either way the caller
     * receives a result.
     */
    public final void showNoRoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RoomSelectActivity.this);
        builder.setMessage("Sorry, currently there is no available room for you to change.")
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the portal's assignment error. REFRESH reloads the list, first disabling roomNumber
     * when the message contains the not-available-throughout-your-stay text. CLOSE finishes with
     * RESULT_CANCELED. The dialog cannot be cancelled, so one of the two buttons must be pressed.
     */
    public final void showRoomErrorDialog(final String error, final String roomNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RoomSelectActivity.this);
        builder.setMessage(error)
                .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (error.contains("The room is not available throughout your stay ")) {
                            disabledList.add(roomNumber);
                        }
                        updateListView();
                    }
                })
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        setResult(RESULT_CANCELED);

                        finish();
                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(RoomSelectActivity.this);
        // position indexes roomAdapter.rooms, the same list the rows were drawn from.
        builder.setMessage("Select room " + roomAdapter.rooms.get(position) + "?")
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Nothing is assigned until CONFIRM is pressed; CANCEL only closes the
                        // dialog and leaves the list as it is.
                        assignRoom(roomAdapter.rooms.get(position));

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();



                    }
                })
                .setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Asks the portal to move the reservation into roomNumber, using the reservation numbers from
     * the extras (empty strings if absent). The reply is read as a JSON object: a true "success"
     * finishes with RESULT_OK, and a false one shows the "error" text through showRoomErrorDialog.
     */
    public final void assignRoom(final String roomNumber) {

        mLoader.setVisibility(View.VISIBLE);

        Task.callInBackground(new Callable<String>() {
            public String call() throws Exception {
                //Begin background work
                return PortalAPIManager.getInstance(RoomSelectActivity.this).assignRoom(mBundle.getString("Resv No", ""),
                        mBundle.getString("Resv Id No", ""), roomNumber);


            }
        }).continueWith(new Continuation<String, Void>() {
            public Void then(Task<String> task) throws Exception {
                //Update UI on UI thread.

                final String result = task.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        mLoader.setVisibility(View.GONE);

                        GLog.GlogText(TAG, "assignRoom: " + result);

                        mLoader.setVisibility(View.GONE);

                        // A null reply is handled the same way as having no room available.
                        if (result == null) {
                            showNoRoomDialog();
                        }
                        else {
                            try {
                                JSONObject resultJson = new JSONObject(result);

                                // optBoolean yields false when "success" is missing; if "error" is
                                // then also missing, getString throws and the catch below shows
                                // the no-room dialog.
                                if (!resultJson.optBoolean("success")) {
                                    showRoomErrorDialog(resultJson.getString("error"), roomNumber);
                                }
                                else {


                                    Intent returnIntent = new Intent();
                                    // The caller reads the chosen number from the "Selected Room"
                                    // extra.
                                    returnIntent.putExtra("Selected Room", roomNumber);
                                    setResult(RESULT_OK, returnIntent);



                                    finish();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                showNoRoomDialog();
                            }
                        }


                    }
                });

                return null;
            }
        });

    }

    /**
     * Adapter over a plain list of room number strings; each row is a list_view layout whose text
     * view shows one number.
     */
    public class RoomAdapter extends BaseAdapter {

        /**
         * Starts empty so the list can draw before the first load; setList later replaces it with
         * the loaded list.
         */
        public ArrayList<String> rooms = new ArrayList<>();


        @Override
        public int getCount() {
            
            // Logs the size on every call before returning it.
            Utils.SOP("rooms =="+rooms.size());
            
            return rooms.size();
        }
        public void setList(ArrayList<String> rooms){
            this.rooms=rooms;
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call; the view passed in is not reused.
            view = getLayoutInflater().inflate(R.layout.list_view, null);

            ((TextView) view.findViewById(R.id.list_view_text)).setText(rooms.get(position));

            return view;
        }
    }
}
