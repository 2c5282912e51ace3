/*
 * Shows the software keys saved on the device and runs the flow that requests a new key over
 * Bluetooth LE. A button click calls startRequestKeyProcess, which checks the network, Bluetooth
 * and location, registers this fragment with BLECheckinManager and starts a scan. The manager then
 * calls onFoundKiosk, onSuccessCheckin or onErrorCheckin. A saved key of type 2 also triggers
 * fetchKey, which updates the MobileKeysApi endpoint. Most outcomes end in showSuccess or
 * cancelTask, which reset the shared mRequesting flag and the button, and showDataFromLocal
 * rebuilds keysList, which KeysAdapter reads.
 */
package com.calnevio.gpch.android.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.checkin.BLECheckinManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.startup.AccountSetupActivity;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class KeysFragment extends Fragment implements BLECheckinManager.BLECheckinCallback {
    public String CheckInSucceeded;
    /**
     * Retry counter for fetchKey. onSuccessCheckin resets it to 0 and each retryable failure
     * increments it. Because the check is fetchKeyCount++ < 10, the values 0 through 9 pass, so
     * there are at most 10 retries after the first attempt.
     */
    public int fetchKeyCount;
    public String KeyNoText;
    public String RequestKeyLocationText;
    public String SoftwareKeyErrorText;
    public String WifiAccessText;
    public String errorForFetchKeyText;
    /**
     * True from the end of startRequestKeyProcess until cancelTask. The button uses it to choose
     * between cancel and request, and cancelTask does nothing while it is false.
     */
    public boolean mRequesting;
    public View mainView;
    public KeysAdapter keysAdapter;
    /**
     * Rebuilt in place by showDataFromLocal. KeysAdapter reads it by position, so the adapter must
     * be notified after every rebuild.
     */
    public ArrayList<SoftwareKey> keysList;
    public View mLoader;
    /**
     * Rotation target in degrees. It grows by 100 on every tick and never wraps, so each animation
     * turns the image a further 100 degrees.
     */
    public long angle = 0L;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private final Handler rotateHandler = new Handler();
    // Keeps rotating the loader image every 100 ms
    public Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Animates to an absolute angle and then reposts itself. The loop runs until
            // onDestroyView removes the callback, whether or not the loader is visible.
            mLoader.findViewById(R.id.loader_img).animate().rotation(angle).start();
            angle += 100L;
            rotateHandler.postDelayed(rotateRunnable, 100);
        }
    };
    public View mButton;
    public BLECheckinManager mBLECheckinManager;
    public String keysTitleText, closeText, keyExpiredOn, keyData_corrupted,
            KeyExpiryDateText, NoInternet,
            Received_key_for_door_text, locationServiceEnabledText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Caches every label once per view creation so the callbacks and the adapter can build
        // messages without reading resources again.
        mainView = inflater.inflate(R.layout.key, null);
        keysTitleText = getResources().getString(R.string.keysTitleText);
        WifiAccessText = getResources().getString(R.string.WifiAccessText);
        closeText = getResources().getString(R.string.closeText);
        CheckInSucceeded = getResources().getString(R.string.CheckInSucceeded);
        keyExpiredOn = getResources().getString(R.string.keyExpiredOn);
        keyData_corrupted = getResources().getString(R.string.keyData_corrupted);
        Received_key_for_door_text = getResources().getString(R.string.Received_key_for_door_text);
        SoftwareKeyErrorText = getResources().getString(R.string.SoftwareKeyErrorText);
        errorForFetchKeyText = getResources().getString(R.string.errorForFetchKeyText);
        KeyNoText = getResources().getString(R.string.KeyNoText);
        KeyExpiryDateText = getResources().getString(R.string.KeyExpiryDateText);
        NoInternet = getResources().getString(R.string.NoInternet);
        locationServiceEnabledText = getResources().getString(R.string.locationServiceEnabledText);
        String wrongFingerprintText = getResources().getString(R.string.WrongFingerprintText);
        String cancelText = getResources().getString(R.string.cancelText);
        String useLockScreenText = getResources().getString(R.string.useLockScreenText);
        String unlockYourPhoneTitle = getResources().getString(R.string.UnlockYourPhoneTitle);
        String unlockYourPhoneText = getResources().getString(R.string.unlockYourPhone);
        String secureLockScreen = getResources().getString(R.string.SecureLockScreen);
        RequestKeyLocationText = getResources().getString(R.string.RequestKeyLocationText);
        // The header belongs to the host activity's layout. If setting_header is missing there,
        // findViewById returns null and setText throws.
        TextView header = (TextView) getActivity().findViewById(R.id.setting_header);
        header.setText(keysTitleText + "");
        keysList = new ArrayList<>();
        keysAdapter = new KeysAdapter();
        mLoader = mainView.findViewById(R.id.key_request_loader);
        // Starts the endless rotation loop now. The loader's visibility alone decides whether the
        // spinning image is seen.
        rotateRunnable.run();
        mButton = mainView.findViewById(R.id.key_request_btn);
        // One button toggles the request: while a request is running, a click cancels it;
        // otherwise a click starts a new one.
        mButton.setOnClickListener(view -> {
            if (mRequesting) {
                cancelTask();
            } else {
                startRequestKeyProcess();
            }
        });
        ListView lv = (ListView) mainView.findViewById(R.id.key_list);
        lv.setAdapter(keysAdapter);
        // keysList is still empty here, so the empty-state text shows until onResume loads the
        // saved keys.
        mainView.findViewById(R.id.layout_key_list).setVisibility(keysList.isEmpty() ? View.GONE : View.VISIBLE);
        mainView.findViewById(R.id.no_key_text).setVisibility(keysList.isEmpty() ? View.VISIBLE : View.GONE);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Stops the rotation loop so it no longer posts work against a view that has been
        // destroyed.
        rotateHandler.removeCallbacks(rotateRunnable);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mFragmentManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        }
        // Gets the shared manager early. The request methods fetch it again if it is still null.
        mBLECheckinManager = BLECheckinManager.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so keys saved while the fragment was hidden appear in the list.
        showDataFromLocal();
        super.onResume();
    }

    /**
     * Parses each stored key string into a SoftwareKey. The list follows the Set's iteration order
     * and cannot hold duplicate strings. With no stored keys, the list is hidden and the empty
     * text is shown.
     */
    public void showDataFromLocal() {
        Set<String> keyStringList = KeyManager.getInstance(getActivity()).getKeyStringList();
        keysList.clear();
        for (String set : keyStringList) {
            SoftwareKey k = new SoftwareKey(set);
            keysList.add(k);
        }
        mainView.findViewById(R.id.layout_key_list).setVisibility(keysList.isEmpty() ? View.GONE : View.VISIBLE);
        mainView.findViewById(R.id.no_key_text).setVisibility(keysList.isEmpty() ? View.VISIBLE : View.GONE);
        refreshAdapter();
    }

    public void refreshAdapter() {
        keysAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessCheckin(final String doorKey) {
        GLog.GlogText("Robin", "Success");
        if (doorKey == null || TextUtils.isEmpty(doorKey)) {
            return;
        }
        GLog.GlogText("Robin", "door key: " + doorKey);
        // The key is parsed before the thread switch, so the Runnable and the delayed Wi-Fi dialog
        // share one parsed object.
        final SoftwareKey softwareKey = new SoftwareKey(doorKey);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.sendToDataCollector(getActivity(), Constants.REQUEST_SUCCESS,
                        "Request Key from Reception By BLE.", "Request key success");
                // Analytics is skipped while the activity is finishing. Saving the key and showing
                // messages still go ahead.
                if (!getActivity().isFinishing()) {
                    SharedPreferences sp = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                    Answers.getInstance().logCustom(new CustomEvent("Request key success")
                            .putCustomAttribute("Email", sp.getString("email", "Unknown"))
                            .putCustomAttribute("Room", softwareKey.getmDoorName()));

                }
                // A false result from saveBLEDoorKey is reported as an expired key, using that
                // key's own expiry time. It is formatted as weekday, month, day, year and 24-hour
                // time, and the request then ends through showSuccess.
                if (KeyManager.getInstance(getActivity()).saveBLEDoorKey(doorKey)) {
                    // Logs only the first 10 characters of the key. substring(0, 10) throws
                    // StringIndexOutOfBoundsException if the key is shorter than that.
                    Answers.getInstance().logCustom(new CustomEvent("CheckIn").putCustomAttribute("doorkey", doorKey.substring(0, 10)));

                    List<SoftwareKey.WifiInfo> wifiInfos = softwareKey.getmWifiInfoList();
                    if (softwareKey.getmWifiInfoList() != null && !softwareKey.getmWifiInfoList().isEmpty()) {
                        String msg = "";
                        // One network gives "Wifi: name", an optional username line and "Password:
                        // x". Several networks are numbered and separated by a blank line, for
                        // example "1. A … Password: x", a blank line, then "2. B … Password: y". A
                        // username line appears only when the trimmed username is not empty, so
                        // getWifiUsername must not return null.
                        if (wifiInfos.size() == 1) {//single wifi
                            SoftwareKey.WifiInfo wifiInfo = wifiInfos.get(0);
                            msg += "Wifi: " + wifiInfo.getWifiName() + "\n";
                            if (wifiInfo.getWifiUsername().trim().length() > 0) {
                                msg += "Username: " + wifiInfo.getWifiUsername() + "\n";
                            }
                            msg += "Password: " + wifiInfo.getWifiPassword();
                        } else {//multiple wifis
                            int i = 0;
                            for (SoftwareKey.WifiInfo wifiInfo : wifiInfos) {
                                if (++i > 1) {
                                    msg += "\n\n";
                                }
                                msg += i + ". " + wifiInfo.getWifiName() + "\n";
                                if (wifiInfo.getWifiUsername().trim().length() > 0) {
                                    msg += "Username: " + wifiInfo.getWifiUsername() + "\n";
                                }
                                msg += "Password: " + wifiInfo.getWifiPassword();
                            }
                        }
                        //Create final message to pass to Runnable
                        final String finalMsg = msg;
                        // Posts the Wi-Fi dialog to the main looper 40000 ms (40 s) later. By then
                        // the fragment may be detached, which is why getActivity is checked inside
                        // the Runnable.
                        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // Cannot be cancelled by the back button or an outside touch, so
                                // the guest must press Close. This keeps the credentials on screen
                                // until they are read.
                                builder.setCancelable(false)
                                        .setMessage(finalMsg)
                                        .setTitle(WifiAccessText + "")
                                        .setPositiveButton(closeText + "", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                AlertDialog wifiDialog = builder.create();
                                wifiDialog.setCancelable(false);
                                wifiDialog.show();
                            }
                        }, 40000);
                    }
                    // Only type 2 keys go on to the mobile-key download, after the counter reset
                    // and a success toast. Other types end right away through showSuccess.
                    if (softwareKey.getKeyType() == 2) {
                        fetchKeyCount = 0;
                        Toast.makeText(getContext(), CheckInSucceeded + "", Toast.LENGTH_LONG).show();
                        fetchKey(softwareKey);
                    } else {
                        showSuccess();
                    }
                } else {
                    DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE MMM dd, yyyy HH:mm");
                    DateTime expiredTime = new DateTime(softwareKey.getExpiryTimeMillis());
                    Utils.showMessageDialog(getContext(), closeText + "", keyExpiredOn + expiredTime.toString(dtf));
                    showSuccess();
                }
            }
        });

    }

    /**
     * Needs endpoint setup to be complete before it starts an asynchronous endpointUpdate. The
     * result arrives in one of two callbacks. On completion, the endpoint is checked again, then
     * the first listed mobile key, and a message is shown. Every branch that shows a message then
     * calls showSuccess to end the request.
     */
    public final void fetchKey(final SoftwareKey softwareKey) {
        final MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();

        try {
            // When endpoint setup is not complete, no update is started and only showSuccess
            // follows.
            if (mobileKeysApi.getMobileKeys().isEndpointSetupComplete()) {
                final SoftwareKey key = softwareKey;
                mobileKeysApi.getMobileKeys().endpointUpdate(new MobileKeysCallback() {
                    public void handleMobileKeysTransactionCompleted() {
                        try
                        {
                            if (mobileKeysApi.getMobileKeys().isEndpointSetupComplete() == false)
                            {
                                // Each message dialog is wrapped in try/catch. If showing it
                                // throws, DialogUtils.showSystemDialog is used as a fallback so
                                // the user still sees something.
                                try {
                                    Utils.showMessageDialog(getContext(), closeText + "", keyData_corrupted + "");
                                } catch (Exception e) {
                                    DialogUtils.showSystemDialog(getActivity());
                                }
                                showSuccess();
                                return;
                            }

                            // Only the first key that listMobileKeys returns is checked. An empty
                            // list, or an end date at or before now, is reported with
                            // SoftwareKeyErrorText.
                            if ((mobileKeysApi.getMobileKeys().listMobileKeys().size() <= 0) ||
                                    (((MobileKey)mobileKeysApi.getMobileKeys().listMobileKeys().get(0)).getEndDate().getTimeInMillis() <= System.currentTimeMillis()))
                            {
                                try {
                                    Utils.showMessageDialog(getContext(), closeText + "", SoftwareKeyErrorText + "");
                                } catch (Exception e) {
                                    DialogUtils.showSystemDialog(getActivity());
                                }
                                showSuccess();
                                return;
                            }

                            try {
                                // The success message names the door from the BLE SoftwareKey, not
                                // from the mobile key that was just checked.
                                Utils.showMessageDialog(getContext(), closeText + "", Received_key_for_door_text + key.getmDoorName());
                            } catch (Exception e) {
                                DialogUtils.showSystemDialog(getActivity());
                            }
                            showSuccess();


                        } catch (MobileKeysException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            showSuccess();
                        }
                    }

                    public void handleMobileKeysTransactionFailed(MobileKeysException e)
                    {
                        Crashlytics.logException(e);

                        // Retries only when AccountSetupActivity.shouldRetry accepts the exception
                        // and the counter allows it. A retry returns at once, so no dialog appears
                        // between attempts.
                        if ((AccountSetupActivity.shouldRetry(e, getActivity())) && (fetchKeyCount++ < 10))
                        {
                            fetchKey(key);
                            return;
                        }

                        // When the activity is gone, nothing is shown and showSuccess is not
                        // called, so mRequesting stays true until cancelTask runs from onPause.
                        if ((getActivity() != null) && (!getActivity().isFinishing()))
                        {
                            SharedPreferences sp = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                            try {
                                Utils.showMessageDialog(getContext(), closeText + "", errorForFetchKeyText + "");
                            } catch (Exception ex) {
                                DialogUtils.showSystemDialog(getActivity());
                            }

                            try
                            {
                                // The room attribute takes the first key from
                                // KeyManager.getKeyList(). An empty list would throw
                                // NoSuchElementException, which this catch block does not handle.
                                Answers.getInstance().logCustom(new CustomEvent("Error download key after checkin")
                                        .putCustomAttribute("email", sp.getString("email", "Unknown"))
                                        .putCustomAttribute("id", sp.getString("userId", "Unknown"))
                                        .putCustomAttribute("name", sp.getString("first_name", "Unknown") + " " + sp.getString("last_name", "Unknown"))
                                        .putCustomAttribute("room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName())
                                        .putCustomAttribute("endpointId", MobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getSeosId()));
                            }
                            catch (MobileKeysException e1)
                            {
                                Crashlytics.logException(e1);
                                e1.printStackTrace();
                            }
                            showSuccess();
                        }
                    }

                });
            } else {
                showSuccess();
            }
        } catch (MobileKeysException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            try {
                Utils.showMessageDialog(getContext(), closeText + "", errorForFetchKeyText + "");
            } catch (Exception ex) {
                DialogUtils.showSystemDialog(getActivity());
            }
            showSuccess();
        }
    }

    /**
     * Waits 1000 ms so a message dialog can appear first. It then stops the BLE request and
     * reloads the list, so a newly saved key shows up.
     */
    public final void showSuccess() {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {
                cancelTask();
                showDataFromLocal();
            }
        }, 1000);
    }

    @Override
    public void onErrorCheckin(final String errorMessage) {
        GLog.GlogText("Robin", "Error");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED,
                        "Request Key from Reception By BLE.", "Request key failure");
                if (!getActivity().isFinishing()) {
                    Answers.getInstance().logCustom(new CustomEvent("Request key failure")
                            .putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE)
                                    .getString("email", "Unknown"))
                            .putCustomAttribute("Error", errorMessage));

                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(errorMessage).setCancelable(true).setPositiveButton(closeText + "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Ends the request right after showing the error, so the next click starts a new
                // scan.
                cancelTask();
            }
        });

    }

    @Override
    public void onFoundKiosk(final String kioskId) {
        MainBeaconManager.getInstance(getActivity()).startService(getActivity());
        continueCheckInAfterVerified();
    }

    /**
     * Checks run in a fixed order. No network reports an error through onErrorCheckin. A failed
     * Bluetooth, location or permission check returns before mRequesting is set, so the button
     * stays in request mode. On Android M and later, location and its permission are also
     * required.
     */
    public final void startRequestKeyProcess() {
        GLog.GlogText("Robin", "Start request key");
        if (!Utils.isNetworkAvailable(getActivity())) {
            onErrorCheckin(NoInternet + "");
            return;
        }
        if (!Utils.checkBluetooth(getActivity())) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Utils.checkLocation(getActivity())) return;
            if (!Utils.checkLocationPermission(this, locationServiceEnabledText + "")) return;
        }

        if (mBLECheckinManager == null) {
            mBLECheckinManager = BLECheckinManager.getInstance(getActivity());
        }
        // Stops the beacon service before scanning and registers this fragment as the callback.
        // onFoundKiosk restarts the service later.
        MainBeaconManager.getInstance(getActivity()).stopService();
        mBLECheckinManager.setCallback(this);
        mBLECheckinManager.scanLeDevice(true);
        mLoader.setVisibility(View.VISIBLE);
        mRequesting = true;
        ((TextView) mButton).setText(R.string.cancel_request_key_label);
    }

    /**
     * Lazily gets the manager in case onAttach has not set it, then connects with true as the
     * argument.
     */
    public final void continueCheckInAfterVerified() {
        if (mBLECheckinManager == null) {
            mBLECheckinManager = BLECheckinManager.getInstance(getActivity());
        }
        mBLECheckinManager.connect(true);

    }

    /**
     * Safe to call more than once: the mRequesting guard makes every call after the first a no-op.
     * It stops the scan, disconnects, closes and removes the callback, then hides the loader and
     * restores the request label.
     */
    public void cancelTask() {
        if (mBLECheckinManager == null) {
            return;
        }
        if (!mRequesting) {
            return;
        }
        mBLECheckinManager.scanLeDevice(false);
        mBLECheckinManager.disconnect();
        mBLECheckinManager.close();
        mBLECheckinManager.removeCallback();
        mLoader.setVisibility(View.GONE);
        mRequesting = false;
        ((TextView) mButton).setText(R.string.request_key_label);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, RESULT_OK resumes the connection after 500 ms. Any other result
        // cancels the pending request.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            continueCheckInAfterVerified();
                        }
                    }, 500);
                } else {
                    cancelTask();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen always ends a running BLE request, including one a failed fetch left
        // open.
        cancelTask();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // For request code 10, a granted permission replays the button click.
            // startRequestKeyProcess returned before setting mRequesting, so the click starts the
            // request again instead of cancelling it. A denial explains why location is needed.
            case 10: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mButton.performClick();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setMessage(RequestKeyLocationText + "");
                    builder.setPositiveButton(closeText + "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Builds one row per entry in keysList. Each row shows the door name under KeyNoText and the
     * expiry under KeyExpiryDateText.
     */
    public class KeysAdapter extends BaseAdapter {
        private KeysAdapter() {}

        @Override
        public int getCount() {
            // Logs the size on every call. getCount can run often while the list lays out.
            Utils.SOP("key ==" + keysList.size());
            return keysList.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse the recycled view.
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.key_view, null);
            itemView.findViewById(R.id.key_info_layout).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.name)).setTypeface(null, Typeface.BOLD);
            // The expiry is formatted as day / month / year with the 24-hour time in parentheses,
            // which differs from the dialog format used in onSuccessCheckin.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd / MM / yyyy (HH:mm:ss)");
            DateTime expiredTime = new DateTime(keysList.get(position).getExpiryTimeMillis());
            ((TextView) itemView.findViewById(R.id.name)).setText(KeyNoText + "\n\n" + keysList.get(position).getmDoorName());
            ((TextView) itemView.findViewById(R.id.expiry)).setText(KeyExpiryDateText + "\n\n" + expiredTime.toString(dtf));
            return itemView;
        }
    }
}
