/*
 * Shows the bill for the booking id stored in shared preferences and lets the guest request an
 * express checkout. onCreate loads the localized strings and calls initViews, which binds the
 * views and starts updateList. updateList fetches the bill on a background Bolts task and hands
 * the reply to the UI thread, where it becomes either an error dialog or a call to updateView,
 * which fills the item list, totals, guest name, room, dates and checkout controls. The checkout
 * flow in onClick chains two background requests and ends in showThanksDialog or showCancelDialog.
 * The shared alertDialog field links these steps, and the floating message button's position is
 * saved in onPause and restored in onResume.
 */
package com.calnevio.gpch.android.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the checkout button and for the submit and cancel
 * buttons inflated into the checkout dialog; onClick tells them apart by view id.
 */
public class ViewBillActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView mRecyclerView;
    public MyAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public View mLoader;
    public View mCheckoutBtn, mCheckoutTitle;
    /**
     * Assigned in initViews and read for the keys checked_booking_id, first_name, middle_name,
     * last_name, email and checked_out.
     */
    public SharedPreferences mPreferences;
    public LoadingDialog loadingDialog = null;
    /**
     * Holds whichever dialog was created last: the checkout dialog, the thanks dialog or the
     * front-desk dialog. setDialogEnabled and the dismiss checks act on this field, so replacing
     * it changes which dialog they reach.
     */
    public AlertDialog alertDialog;
    public String CheckedInProcessedText, proceedToFrontDeskText;
    public String viewBillNameText;
    public String viewBillRoomText;
    public String closeText;
    public String noCheckedInFoundText;
    public String  viewBillCheckInDateText,viewBillCheckOutDateText;

    public TextView mCheckOutDateTxt, mCheckInDateTxt,mCheckOutTxt;


    /**
     * Draggable message button added to the root layout at runtime; its x and y are stored in
     * preferences so the position survives pause and resume.
     */
    public DragFloatImageView floatImageBt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there and in
        // updateView depends on it.
        setContentView(R.layout.activity_view_bill);
        getResources().getString(R.string.viewBillText);
        closeText = getResources().getString(R.string.closeText);
        viewBillNameText = getResources().getString(R.string.viewBillNameText);
        viewBillRoomText = getResources().getString(R.string.viewBillRoomText);
        noCheckedInFoundText = getResources().getString(R.string.noCheckedInFoundText);
        viewBillCheckInDateText = getResources().getString(R.string.viewBillCheckInDateText);
        viewBillCheckOutDateText = getResources().getString(R.string.viewBillCheckOutDateText);
        CheckedInProcessedText = getResources().getString(R.string.CheckedInProcessedText);
        proceedToFrontDeskText = getResources().getString(R.string.proceedToFrontDeskText);

        // initViews binds the views and also starts the bill request, so the request begins before
        // the back button and the floating button are wired.
        initViews();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBillActivity.this.finish();
            }
        });
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);

        floatImageBt = new DragFloatImageView(this);

        Drawable dr2 = getResources().getDrawable(R.drawable.messagefloatingbutton);

        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);

        // The button is sized at half the drawable's intrinsic size; a 200 by 120 drawable gives a
        // 100 by 60 view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dr2.getIntrinsicWidth() / 2, dr2.getIntrinsicHeight() / 2);
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));

        parent.addView(floatImageBt, layoutParams);
        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message module only opens when the storage permission check returns true.
                if (PermissionCheck.readAndWriteExternalStorage(ViewBillActivity.this)) {
                    MainApplication.openMessageModule(floatImageBt, ViewBillActivity.this);
                }
            }
        });

    }

    /**
     * Needs mLoader, loadingDialog and mPreferences to be set already, which initViews does before
     * it calls this. The network call runs off the main thread, and all view changes are posted
     * back with runOnUiThread.
     */
    public final void updateList() {
        mLoader.setVisibility(View.VISIBLE);
        loadingDialog.showLoading();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String bookingID = mPreferences.getString("checked_booking_id", "");
                // With no stored booking id, the message is returned instead of a bill, and the
                // caller shows it as a non-JSON response.
                if (bookingID.isEmpty()) {
                    return noCheckedInFoundText;
                }
                // The second argument is passed as an empty string.
                String response = PortalAPIManager.getInstance(ViewBillActivity.this).getBillWithTime(bookingID, "");
                return response;
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                final String result = task.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoader.setVisibility(View.GONE);
                        loadingDialog.hideLoading();
                        GLog.GlogText("BillApp", "getBill: " + result);

                        mLoader.setVisibility(View.GONE);

                        // A failure reply is the text "Error: " followed by a JSON body with an
                        // "error" field; substring(7) drops exactly that seven-character prefix,
                        // so "Error: {"error":"x"}" shows x.
                        if (result.startsWith("Error: ")) {
                            try {
                                JSONObject json = new JSONObject(result.substring(7));
                                // Dialogs are only shown while the activity is not finishing;
                                // pressing the dialog's button dismisses it and leaves the screen
                                // through onBackPressed.
                                if (!isFinishing()) {
                                    Utils.showMessageDialogWithAction(ViewBillActivity.this, "" + closeText, json.getString("error"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ViewBillActivity.this.onBackPressed();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A malformed error body is logged and shown as it is.
                                e.printStackTrace();
                                if (!isFinishing()) {
                                    Utils.showMessageDialogWithAction(ViewBillActivity.this, "" + closeText, result.substring(7), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ViewBillActivity.this.onBackPressed();
                                        }
                                    });
                                }
                            }
                        } else {
                            try {
                                // Text that is not JSON, such as the no-booking message, fails
                                // here and is shown as-is in a dialog that also closes the screen.
                                JSONObject json = new JSONObject(result);
                                updateView(json);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (!isFinishing()) {
                                    Utils.showMessageDialogWithAction(ViewBillActivity.this, "" + closeText, result, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ViewBillActivity.this.onBackPressed();
                                        }
                                    });
                                }
                            }
                        }

                    }
                });

                return null;
            }
        });
    }


    /**
     * Replaces the adapter with one built from "billItems"; its constructor computes the sum. A
     * missing "billItems" throws JSONException, which updateList catches and reports by showing
     * the raw reply.
     */
    public final void updateView(JSONObject json) throws JSONException {
        JSONArray billArray = json.getJSONArray("billItems");
        mAdapter = new MyAdapter(billArray);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        TextView billSum = (TextView) findViewById(R.id.bill_total_amount);
        // Totals are formatted to two decimals, so a sum of 123.456 shows as "$123.46".
        billSum.setText("$" + String.format("%.2f", mAdapter.getSum()));
        TextView billGst = (TextView) findViewById(R.id.bill_gst_amount);
        billGst.setText("$" + String.format("%.2f", mAdapter.getGST()));

         TextView billName = (TextView) findViewById(R.id.bill_name);
        // The middle name is only included when it is non-empty: "Ann", "", "Lee" gives "Ann Lee",
        // and "Ann", "May", "Lee" gives "Ann May Lee".
        billName.setText(viewBillNameText + mPreferences.getString("first_name", "") + " " + (mPreferences.getString("middle_name", "").isEmpty() ? "" + mPreferences.getString("last_name", "") : mPreferences.getString("middle_name", "") + " " + mPreferences.getString("last_name", "")));


        // The room comes from the first key the key list's iterator returns. With no keys, a toast
        // is shown instead and the room text is left unchanged.
        if (!KeyManager.getInstance(this).getKeyStringList().isEmpty()) {
            SoftwareKey softwareKey = KeyManager.getInstance(this).getKeyList().iterator().next();
            TextView billRoomNum = (TextView) findViewById(R.id.bill_room_number);
            billRoomNum.setText(viewBillRoomText + softwareKey.getmDoorName());
        } else {
            Toast.makeText(this, ""+noCheckedInFoundText, Toast.LENGTH_SHORT).show();
        }

        // inDate and outDate are read as seconds and multiplied by 1000 for milliseconds; optLong
        // returns 0 when a field is missing.
        DateTime checkInDate = new DateTime((json.optLong("inDate")) * 1000L);
        DateTime checkOutDate = new DateTime((json.optLong("outDate")) * 1000L);

        // Formatting uses a fixed time zone, so the shown day follows that zone rather than the
        // device's.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MMM/yyyy").withZone(DateTimeZone.forID("Asia/Singapore"));

        mCheckInDateTxt.setText(viewBillCheckInDateText + checkInDate.toString(formatter));
        mCheckOutDateTxt.setText(viewBillCheckOutDateText + checkOutDate.toString(formatter));

        // The checkout button appears only when the server sets "dueout" and this device has not
        // stored checked_out; otherwise the checkout text is shown instead.
        if (json.optBoolean("dueout") && !mPreferences.getBoolean("checked_out", false)) {
            mCheckOutTxt.setVisibility(View.GONE);
            mCheckoutBtn.setVisibility(View.VISIBLE);
            mCheckoutBtn.setOnClickListener(this);

        } else {
            mCheckoutBtn.setVisibility(View.GONE);
            mCheckOutTxt.setVisibility(View.VISIBLE);
        }
        if (mPreferences.getBoolean("checked_out", false)) {
            // After checkout the text is hidden with INVISIBLE, which keeps its space in the
            // layout, unlike the GONE used above.
            mCheckOutTxt.setVisibility(View.INVISIBLE);
        }

    }

    public final void initViews() {
        // Preferences must be assigned before updateList runs, because its background task reads
        // the booking id from them.
        mPreferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        mRecyclerView = (RecyclerView) findViewById(R.id.bill_recycler_view);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLoader = findViewById(R.id.bill_loader);
        loadingDialog = new LoadingDialog(this);


        // An empty adapter is attached so the list has an adapter before the bill arrives;
        // updateView replaces it.
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mCheckoutBtn = findViewById(R.id.bill_checkout_btn);
        mCheckoutTitle = findViewById(R.id.bill_checkout_success_title);

        mCheckInDateTxt = (TextView) findViewById(R.id.bill_checkin_date);
        mCheckOutDateTxt = (TextView) findViewById(R.id.bill_checkout_date);

        mCheckoutTitle.setVisibility(View.GONE);
        mCheckOutTxt = (TextView) findViewById(R.id.bill_checkout_txt);

        // The load starts from here, so each onCreate triggers a new bill request.
        updateList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_checkout_btn:
                // The dialog's submit and cancel buttons route back into this same onClick.
                View alertView = LayoutInflater.from(ViewBillActivity.this).inflate(R.layout.express_checkout_dialog, null);
                alertView.findViewById(R.id.checkout_dialog_submit).setOnClickListener(this);
                alertView.findViewById(R.id.checkout_dialog_cancel).setOnClickListener(this);
                alertDialog = new AlertDialog.Builder(ViewBillActivity.this)
                        .setView(alertView).setCancelable(true).create();
                alertDialog.show();
                break;

            case R.id.checkout_dialog_submit:
                // This swaps the dialog's buttons for a progress view. It relies on alertDialog
                // still holding the checkout dialog.
                setDialogEnabled(false);
                Task.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // First request: the express checkout email. The bill email is only sent
                        // if this reply has no error prefix.
                        return PortalAPIManager.getInstance(ViewBillActivity.this).sendExpressCheckoutEmail();
                    }
                }).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String result = task.getResult();
                                // On failure the buttons are restored and the checkout dialog is
                                // closed; showCancelDialog then replaces alertDialog with the
                                // front-desk message.
                                if (result.startsWith("Error: ")) {
                                    setDialogEnabled(true);
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    showCancelDialog();

                                } else {

                                    // Second request, chained after the first succeeds. The
                                    // checkout dialog stays in its loading state until this one
                                    // returns.
                                    Task.callInBackground(new Callable<String>() {
                                        @Override
                                        public String call() throws Exception {
                                            String senderName = "Name: " + mPreferences.getString("first_name", "") + " " + (mPreferences.getString("middle_name", "").isEmpty() ? "" + mPreferences.getString("last_name", "") : mPreferences.getString("middle_name", "") + " " + mPreferences.getString("last_name", ""));
                                            String senderEmail = mPreferences.getString("email", "support@company.example");
                                            // An empty key list makes next() throw inside the
                                            // callable. The task then has no result, and the null
                                            // check below treats it as a failure.
                                            String roomNumber = KeyManager.getInstance(ViewBillActivity.this).getKeyList().iterator().next().getmDoorName();
                                            String bookingUID = mPreferences.getString("checked_booking_id", "");
                                            return PortalAPIManager.getInstance(ViewBillActivity.this).sendBillEmail(senderName, senderEmail, bookingUID, roomNumber);
                                        }
                                    }).continueWith(new Continuation<String, Void>() {
                                        @Override
                                        public Void then(final Task<String> emailTask) throws Exception {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This runs before the dismiss because
                                                    // setDialogEnabled looks up views inside the
                                                    // checkout dialog that alertDialog still holds.
                                                    setDialogEnabled(true);
                                                    String result = emailTask.getResult();
                                                    if (alertDialog != null && alertDialog.isShowing()) {
                                                        alertDialog.dismiss();
                                                    }
                                                    // A null or error reply shows the front-desk dialog.
                                                    // Success hides the checkout button and text and
                                                    // shows the thanks dialog, which records the
                                                    // checkout.
                                                    if (result == null || result.startsWith("Error: ")) {
                                                        showCancelDialog();
                                                    } else {
                                                        mCheckoutBtn.setVisibility(View.GONE);
                                                        showThanksDialog();
                                                        mCheckOutTxt.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                            return null;
                                        }

                                    });

                                }
                            }
                        });
                        return null;
                    }
                });
                break;

            case R.id.checkout_dialog_cancel:
                // Cancelling closes the checkout dialog and still shows the front-desk message.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                showCancelDialog();
                break;
        }

    }

    public final void showThanksDialog() {
        // commit writes checked_out synchronously, so any later updateView hides the checkout
        // button for this device.
        mPreferences.edit().putBoolean("checked_out", true).commit();

        alertDialog = new AlertDialog.Builder(this)
                .setMessage("" + CheckedInProcessedText)
                .setPositiveButton("" + closeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel is used instead of dismiss so the cancel listener runs. The Close
                        // button, back or an outside tap all reach it and finish the activity.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ViewBillActivity.this.finish();
                    }
                })
                .setCancelable(true)
                .create();
        alertDialog.show();
    }

    public final void showCancelDialog() {
        // The front-desk dialog's Close button only dismisses it; the bill screen stays open.
        alertDialog = new AlertDialog.Builder(this)
                .setMessage("" + proceedToFrontDeskText)
                .setPositiveButton("" + closeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setCancelable(true)
                .create();
        alertDialog.show();
    }

    public final void setDialogEnabled(boolean isEnable) {
        // Must be called while alertDialog holds the inflated checkout dialog, since the submit,
        // cancel and checkout_loading views are looked up in it. false disables and hides both
        // buttons and shows the progress view; true reverses all three.
        alertDialog.findViewById(R.id.checkout_dialog_submit).setEnabled(isEnable);
        alertDialog.findViewById(R.id.checkout_dialog_cancel).setEnabled(isEnable);
        if (isEnable) {
            alertDialog.findViewById(R.id.checkout_loading).setVisibility(View.GONE);
            alertDialog.findViewById(R.id.checkout_dialog_submit).setVisibility(View.VISIBLE);
            alertDialog.findViewById(R.id.checkout_dialog_cancel).setVisibility(View.VISIBLE);
        } else {
            alertDialog.findViewById(R.id.checkout_loading).setVisibility(View.VISIBLE);
            alertDialog.findViewById(R.id.checkout_dialog_submit).setVisibility(View.GONE);
            alertDialog.findViewById(R.id.checkout_dialog_cancel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds one row per bill item. Each item is expected to carry "date" in yyyy-MM-dd form,
     * "description", and an "amount" object with "amount" and an optional "currency".
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        public JSONArray mDataset;
        /**
         * sum is filled by updateSum when the adapter is built from data.
         */
        public double sum, gst;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mDate, mPrice, mDesc;

            public ViewHolder(View v) {
                super(v);
                mDate = (TextView) v.findViewById(R.id.bill_item_date);
                mDesc = (TextView) v.findViewById(R.id.bill_item_desc);
                mPrice = (TextView) v.findViewById(R.id.bill_item_price);
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public MyAdapter(JSONArray mDataset) {
            this.mDataset = mDataset;
            updateSum();
        }

        public MyAdapter() {
            // The empty adapter has zero rows, and its sum stays at the default 0.
            mDataset = new JSONArray();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bill_item_layout, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {

                // The item date is parsed with the yyyy-MM-dd pattern and re-emitted as
                // day/month/two-digit year.
                JSONObject object = mDataset.getJSONObject(position);

                String date = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(object.getString("date"))
                        .toString(DateTimeFormat.forPattern("dd/MM/yy"));

                ((TextView) holder.mDate.findViewById(R.id.bill_item_date)).setText(date);
                ((TextView) holder.mDesc.findViewById(R.id.bill_item_desc)).setText(object.getString("description"));
                ((TextView) holder.mPrice.findViewById(R.id.bill_item_price)).setText(object.getJSONObject("amount").getDouble("amount") + " " + object.getJSONObject("amount").optString("currency"));
            } catch (JSONException e) {
                // If an item is malformed, the exception is only logged, and that row's text views
                // are not set on this bind.
                e.printStackTrace();
            }

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.length();
        }

        /**
         * Resets the sum and adds each item's amount. Items whose amount cannot be read are logged
         * and skipped, so amounts of 10.0 and 5.25 plus one bad item give 15.25.
         */
        public final void updateSum() {
            sum = 0;
            for (int i = 0; i < mDataset.length(); i++) {
                try {
                    JSONObject object = mDataset.getJSONObject(i);
                    sum += object.getJSONObject("amount").getDouble("amount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public double getSum() {
            return sum;
        }

        public double getGST() {
            return gst;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current position is saved here and read back in onResume and onCreate, so the button
        // reappears where the guest left it.
        PrefrenceUtils.saveMessageXpoint(this, floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(this, floatImageBt.getY());
    }

    @Override
    public void onResume() {
        super.onResume();
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
    }
}
