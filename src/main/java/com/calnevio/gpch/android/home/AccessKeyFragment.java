/*
 * Drives the one-tap door opening screen: a tap on the central button checks Bluetooth, location
 * and keys, takes the first stored key, and either opens the door through a check-in task or
 * starts a reader scan with a 15-second timeout. Matching a nearby beacon first lets a key be
 * refused when the beacon id lists the current user as blocked. setLoading brackets every attempt:
 * it spins the loader, disables the button and pauses the beacon service, and turning it off
 * undoes all three. Reader and HCE callbacks, registered in onCreateView and released in
 * onDestroyView, end the scan, then log the outcome and vibrate or beep.
 */
package com.calnevio.gpch.android.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback;
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.database.DBUploadAsyncTask;
import com.calnevio.gpch.android.database.DataBaseMethods;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;

import java.util.List;
import java.util.Set;

public class AccessKeyFragment extends Fragment implements View.OnClickListener, ReaderConnectionListener, HceConnectionListener {

    public final static String TAG = AccessKeyFragment.class.getSimpleName();

    /**
     * Request code for the coarse location request made in useMKProtocol;
     * onRequestPermissionsResult only handles this code.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 10;

    public View mainView;
    public HomeActivity activity;

    public TextView roomNumber;
    public ImageView loader;
    public ImageView checkImg;
    public Animation zoomin;
    public Animation zoomout;

    public Handler loading = new Handler();
    /**
     * Current rotation of the loader in degrees; rotateRunnable grows it while a door is opening,
     * and setLoading(false) resets it to 0.
     */
    public long angle = 0;
    /**
     * Keeps rotateRunnable rescheduling itself; once false the next run stops the loop.
     */
    public boolean isRotate = false;
    /**
     * Lets the zoom animations in startScaleAnimation keep alternating; cleared when loading ends.
     */
    public boolean isScaling = false;

    public String openDoorTimeOutText;
    public String roomText;
    public String locationServiceText;
    public String closeText;
    public String errorConnectingToKeyText;
    public String withoutLocationServiceText;

    public ReaderConnectionCallback readerConnectionCallback;
    public HceConnectionCallback hceConnectionCallback;

    /**
     * True from the start of a reader scan until stopScan; it guards stopScan and the timeout so
     * each scan ends only once.
     */
    public boolean isScanning = false;

    /**
     * Resolves the UI strings once so later callbacks only read fields, then registers this
     * fragment for reader and HCE events; those receivers must be released in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.access_key, null);
        activity = (HomeActivity) getActivity();

        openDoorTimeOutText = getResources().getString(R.string.openDoorTimeOutText);
        roomText = getResources().getString(R.string.roomText);
        locationServiceText = getResources().getString(R.string.locationServiceText);
        closeText = getResources().getString(R.string.closeText);
        errorConnectingToKeyText = getResources().getString(R.string.errorConnectingToKeyText);
        withoutLocationServiceText = getResources().getString(R.string.withoutLocationServiceText);

        initViews();

        readerConnectionCallback = new ReaderConnectionCallback(getContext().getApplicationContext());
        readerConnectionCallback.registerReceiver(this);
        hceConnectionCallback = new HceConnectionCallback(getContext().getApplicationContext());
        hceConnectionCallback.registerReceiver(this);

        return mainView;
    }

    /**
     * Plays zoom-out, then zoom-in if isScaling still holds; zoom-in's start clears isScaling, so
     * the cycle stops after one out/in pair.
     */
    public void startScaleAnimation() {
        checkImg.setAnimation(zoomout);
        checkImg.setAnimation(zoomin);

        checkImg.startAnimation(zoomout);
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isScaling = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (isScaling)
                    checkImg.startAnimation(zoomout);
            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (isScaling)
                    checkImg.startAnimation(zoomin);
            }
        });

    }

    /**
     * Must run after mainView is inflated, since it looks up the views there; setLoading(false)
     * puts the button into its idle, clickable state.
     */
    public final void initViews() {
        GLog.GlogText(TAG, "init view");
        roomNumber = mainView.findViewById(R.id.access_key_room_number);
        loader = mainView.findViewById(R.id.loader_img);
        checkImg = mainView.findViewById(R.id.loader_start_img);

        zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        checkImg.setOnClickListener(this);
        setLoading(false);
    }

    /**
     * Shows the first key's door name with the room prefix, or hides the label when no keys exist.
     * Until the fragment is attached it retries every 100 ms, and a failure while reading keys
     * opens the system dialog.
     */
    public void updateViews() {
        if (isAdded()) {
            // get room number
            try {
                if (!KeyManager.getInstance(getActivity()).getKeyStringList().isEmpty()) {
                    Set<SoftwareKey> keyList = KeyManager.getInstance(getActivity()).getKeyList();
                    SoftwareKey first = keyList.iterator().next();

                    if (first != null) {
                        roomNumber.setText(roomText + first.getmDoorName());
                        roomNumber.setVisibility(View.VISIBLE);
                    }
                } else {
                    roomNumber.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                DialogUtils.showSystemDialog(getActivity());
            }
        } else {
            loading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateViews();
                }
            }, 100);
        }
    }

    /**
     * Each check that fails returns early; the checks in Utils are expected to prompt the user
     * themselves. Only the first key in the set's iteration order is tried.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loader_start_img) {
            // check bluetooth
            if (!Utils.checkBluetooth(getActivity()))
                return;

            // check location
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Utils.checkLocation(getActivity()))
                    return;

                if (!Utils.checkLocationPermission(this, locationServiceText + ""))
                    return;
            }

            Set<SoftwareKey> keyList = KeyManager.getInstance(getContext()).getKeyList();
            if (keyList.size() == 0) {
                Utils.showMessageDialog(getActivity(), closeText + "", getString(R.string.no_access_key));
            } else {
                searchBeaconForKey(keyList.iterator().next());
            }
        }
    }

    /**
     * A device matches when the key's door id contains the device's unique id as a substring; the
     * first match wins. If the list is null or nothing matches, the key is handled without a
     * beacon.
     */
    public final void searchBeaconForKey(SoftwareKey key) {
        GLog.GlogText(TAG, "Opening door " + key.getmDoorId() + " - " + key.getmDoorName());

        List<IEddystoneDevice> deviceList = MainBeaconManager.getInstance(activity).getmDeviceList();
        if (deviceList != null) {
            GLog.GlogText(TAG, "Devices list size: " + deviceList.size());

            // search key id in device list
            for (IEddystoneDevice device : deviceList) {
                GLog.GlogText(TAG, "Checking device: " + device.getUniqueId());

                if (key.getmDoorId().contains(device.getUniqueId())) {
                    processKeyWithDevice(key, device);
                    return;
                }
            }
        } else {
            GLog.GlogText(TAG, "Device list null");
        }

        processKeyWithoutDevice(key);
    }

    /**
     * A fail-close key with no matching beacon is refused: a centred message with the key contact
     * is shown and loading is turned off. Any other key goes straight to opening.
     */
    public final void processKeyWithoutDevice(SoftwareKey key) {
        // check fail close
        if (key.isFailClose()) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.fail_close) + key.getKeyContact(), Toast.LENGTH_LONG);
            // A text toast may have no view (Android 11 on, and Robolectric): then only the text shows.
            TextView v = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);

            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }

            toast.show();
            setLoading(false);
        } else {
            // just open door
            openDoorForKey(key);
        }
    }

    /**
     * Refuses the key when any 4-character chunk of the beacon's namespace plus instance id, read
     * as hex, equals the stored user id; otherwise the door is opened.
     */
    public final void processKeyWithDevice(SoftwareKey key, IEddystoneDevice device) {
        GLog.GlogText(TAG, "Opening door " + key.getmDoorId() + " - " + key.getmDoorName() + " with device " + device.getUniqueId());

        String keyString = device.getNamespaceId() + device.getInstanceId();

        GLog.GlogText(TAG, "TROY key for beacon " + device.getUniqueId() + " is " + keyString);

        // The stored user id must be a decimal integer, because Integer.parseInt throws on
        // anything else, including the empty default.
        String temp = activity.prefrence.getString(Constants.userId, "");
        int userId = Integer.parseInt(temp);

        // check if not blocked: the beacon id holds blocked user ids as 4-digit hex chunks
        for (int i = 0; i + 4 <= keyString.length(); i += 4) {
            String trim = keyString.substring(i, i + 4);
            // Example: the chunk "00A1" parses to 161, which blocks user 161. A trailing chunk
            // shorter than 4 characters is skipped by the loop bound, so a 10-character id yields
            // only the chunks at offsets 0 and 4.
            int blockUserId = Integer.parseInt(trim, 16);

            GLog.GlogText(TAG, "UserID = " + blockUserId + " - Current user = " + userId);

            if (blockUserId == userId) {
                GLog.GlogText(TAG, "Matched!! Blocked");

                Toast toast = Toast.makeText(getActivity(), getString(R.string.blocked) + key.getKeyContact(), Toast.LENGTH_LONG);
                TextView v = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
                if (v != null) {
                    v.setGravity(Gravity.CENTER);
                }
                toast.show();

                setLoading(false);
                return;
            }
        }

        // open door
        openDoorForKey(key);

    }

    /**
     * Starts the spinner and a centred "opening" toast, then picks the protocol by key type. Type
     * 0 checks in via a task, and 1 and 2 use the reader scan; other values match no case, so
     * nothing further happens.
     */
    public final void openDoorForKey(SoftwareKey key) {
        setLoading(true);

        Toast toast = Toast.makeText(getActivity(), R.string.opening_door, Toast.LENGTH_LONG);
        TextView v = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);

        if (v != null) {
            v.setGravity(Gravity.CENTER);
        }
        toast.show();

        int type = key.getKeyType();

        switch (type) {
            case 0:
                // The continuation ends loading whatever the outcome, and records an open session
                // only when the task finished without error.
                KeyManager.getInstance(getContext()).checkinDevice(key.getmDoorKey())
                        .continueWith(new Continuation<Object, Object>() {
                            @Override
                            public Object then(Task<Object> task) throws Exception {
                                setLoading(false);

                                if (task.getError() == null) {
                                    logOpenSession(key, key.getmDoorId());
                                }
                                return null;
                            }
                        });
                break;

            case 1:
                useMKProtocol();
                break;

            case 2:
                useMKProtocol();
                break;
        }

    }
    /**
     * Without coarse or fine location, it asks for coarse location; the result handler re-clicks
     * the button, so the whole flow restarts once permission is granted.
     */
    private void useMKProtocol() {
        if (!hasLocationPermissions()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_LOCATION);
        } else {
            ReaderConnectionController readerConnectionController = MobileKeysApi.getInstance().getReaderConnectionController();

            readerConnectionController.enableHce();
            // Scanning runs as a foreground scan with the unlock notification, and HCE is enabled
            // first so a tap at the reader can also open.
            readerConnectionController.startForegroundScanning(UnlockNotification.create(getActivity()));
            isScanning = true;

            // Removing any pending timeout before posting keeps just one 15-second timer per scan.
            loading.removeCallbacks(timeoutRunnable);
            loading.postDelayed(timeoutRunnable, 15000);
        }
    }
    /**
     * Writes one open-door row to the local database, then starts an upload task to send stored
     * rows. The activity must be a HomeActivity, because its preferences supply the user id.
     */
    public final void logOpenSession(SoftwareKey key, String doorid) {
        SharedPreferences prefrence = ((HomeActivity) getActivity()).prefrence;

        ContentValues values = new ContentValues();
        values.put("user_id", prefrence.getString(Constants.userId, ""));
        values.put("name", key.getmDoorName());
        values.put("agentid", key.getmAgentId());

        if (doorid != null)
            values.put("doorid", doorid);
        else
            values.put("doorid", key.getmDoorId());

        // Milliseconds divided by 1000 give whole seconds: for example, 12,345,678 ms is stored as
        // 12,345.
        values.put("timestamp", System.currentTimeMillis() / 1000);        //Unix Timestamp
        DataBaseMethods.insertLogData(getActivity(), values);

        DBUploadAsyncTask task = new DBUploadAsyncTask(getContext());
        task.execute();
    }
    /**
     * Unregisters the receivers registered in onCreateView so no reader events reach a fragment
     * without a view.
     */
    @Override
    public void onDestroyView() {
        readerConnectionCallback.unregisterReceiver();
        hceConnectionCallback.unregisterReceiver();
        super.onDestroyView();
    }

    /**
     * Posting rotateRunnable resumes the spinner if a door was opening when the fragment paused;
     * it does nothing when isRotate is false.
     */
    @Override
    public void onResume() {
        loading.removeCallbacks(rotateRunnable);
        loading.postDelayed(rotateRunnable, 1);
        updateViews();
        super.onResume();

    }

    /**
     * True disables the button, starts the rotation and stops the beacon service while a door is
     * opening. False removes pending runnables, resets both animations and the angle to 0,
     * restores the idle image, re-enables the button and restarts the beacon service.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            checkImg.setClickable(false);
            isRotate = true;
            isScaling = true;
            loader.setImageResource(R.drawable.loading_circle);
            loading.postDelayed(rotateRunnable, 1);
            MainBeaconManager.getInstance(activity).stopService();
        } else {
            loading.removeCallbacks(rotateRunnable);
            loading.removeCallbacks(scaleRunnable);

            zoomin.reset();
            zoomout.reset();

            checkImg.clearAnimation();

            isRotate = false;
            isScaling = false;

            angle = 0;
            loader.animate().rotation(angle).start();

            loader.setImageResource(R.drawable.check_in_button_border);
            checkImg.setClickable(true);

            KeyManager.getInstance(getActivity()).getKeyStringList().isEmpty();

            MainBeaconManager.getInstance(activity).startService(activity);
        }
    }

    /**
     * Turns the loader another 100 degrees every 100 ms, about 1000 degrees a second, for as long
     * as isRotate holds.
     */
    public Runnable rotateRunnable = new Runnable() {
        public void run() {
            if (isRotate) {
                loader.animate().rotation(angle).start();
                angle += 100;
                loading.postDelayed(rotateRunnable, 100);
            }
        }
    };

    public Runnable scaleRunnable = new Runnable() {
        public void run() {
            startScaleAnimation();
        }
    };

    /**
     * Runs 15 seconds after a scan starts; if the scan is still going it shows the timeout toast,
     * logs a timeout event with the first key's room and ends the scan. Failures in the toast are
     * ignored, while failures in logging open the system dialog.
     */
    public Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (isScanning) {
                try {
                    Toast.makeText(getActivity(), openDoorTimeOutText + "", Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                }

                try {
                    SharedPreferences preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                    if (preferences != null) {
                        Answers.getInstance().logCustom(new CustomEvent("Open door timeout")
                                .putCustomAttribute("email", preferences.getString("email", "Unknown"))
                                .putCustomAttribute("id", preferences.getString("userId", "Unknown"))
                                .putCustomAttribute("room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName()));
                    }
                } catch (Exception ex) {
                    DialogUtils.showSystemDialog(getActivity());
                }

                stopScan();
            }
        }
    };

    /**
     * Starts the same flow as a user tap, once the views exist.
     */
    public void manualClick() {
        if (checkImg != null)
            checkImg.performClick();
    }


    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult result) {
        // The scan is stopped before the isAdded check, so it ends even if the fragment is
        // detached; logging and feedback happen only while attached.
        stopScan();

        if (!isAdded())
            return;

        try {
            SharedPreferences preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
            if (preferences != null) {
                // Success logs an event and vibrates, while any other status logs a failure event
                // and beeps.
                if (result.getOpeningStatus().equals(OpeningStatus.SUCCESS)) {
                    Answers.getInstance().logCustom(new CustomEvent("Open door success")
                            .putCustomAttribute("email", preferences.getString("email", "Unknown"))
                            .putCustomAttribute("id", preferences.getString("userId", "Unknown"))
                            .putCustomAttribute("room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName()));

                    vibrateShort();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Open door failure")
                            .putCustomAttribute("email", preferences.getString("email", "Unknown"))
                            .putCustomAttribute("id", preferences.getString("userId", "Unknown"))
                            .putCustomAttribute("room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName()));

                    beepShort();
                }
            }
        } catch (Exception ex) {
            DialogUtils.showSystemDialog(getActivity());
        }
    }

    /**
     * Ends the scan, then, while attached, logs a communication failure with the first key's room
     * and shows a short error toast.
     */
    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        GLog.GlogText(TAG, "onReaderConnectionFailed");

        stopScan();

        if (!isAdded())
            return;

        try {
            SharedPreferences preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
            if (preferences != null) {
                Answers.getInstance().logCustom(new CustomEvent("Door lock communication failure")
                        .putCustomAttribute("email", preferences.getString("email", "Unknown"))
                        .putCustomAttribute("id", preferences.getString("userId", "Unknown"))
                        .putCustomAttribute("room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName()));

                Toast.makeText(getActivity(), errorConnectingToKeyText + "", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            DialogUtils.showSystemDialog(getActivity());
        }
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
    }

    @Override
    public void onHceSessionOpened() {
        GLog.GlogText(TAG, "onHceSessionOpened");
    }

    @Override
    public void onHceSessionClosed(int i) {
        GLog.GlogText(TAG, "onHceSessionClosed");
    }

    @Override
    public void onHceSessionInfo(ReaderConnectionInfoType readerConnectionInfoType) {
        GLog.GlogText(TAG, "onHceSessionInfo");
    }

    /**
     * Guarded by isScanning, so the timeout and the reader callbacks may each call it and only the
     * first one acts. It stops scanning, disables HCE, ends loading and cancels the pending
     * timeout.
     */
    public final void stopScan() {
        if (!isScanning)
            return;

        ReaderConnectionController readerConnectionController = MobileKeysApi.getInstance().getReaderConnectionController();

        readerConnectionController.stopScanning();
        readerConnectionController.disableHce();

        setLoading(false);
        isScanning = false;

        loading.removeCallbacks(timeoutRunnable);
    }

    public final void vibrateShort() {
        if (getActivity() != null) {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
    }

    public final void beepShort() {
        // Plays a 500 ms tone at volume 100; the generator is released 500 ms later, once the tone
        // has finished.
        final ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        toneG.startTone(ToneGenerator.TONE_CDMA_PIP, 500);
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                toneG.release();
            }
        }, 500);
    }

    /**
     * On grant it clicks the button again to retry the flow; on denial or an empty result it shows
     * a dialog with a close button.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainView.findViewById(R.id.loader_start_img).performClick();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(withoutLocationServiceText + "");
                    builder.setPositiveButton(closeText + "", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Either coarse or fine location is enough.
     */
    public final boolean hasLocationPermissions() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
