/*
 * The home screen: a three-page pager with a bottom tab bar, a header and a draggable floating
 * message button. onCreate starts the beacon scanning service and builds a location API client.
 * The client connects in onStart and disconnects in onStop, and each connection runs a
 * location-settings check that starts the beacon manager or launches a system resolution dialog,
 * whose answer returns to onActivityResult. Each onResume restores the button, may jump to a page,
 * and starts polling the portal for a key string every 5 seconds while in the foreground. An
 * approved key is saved, then the mobile keys SDK endpoint is updated with retries, and the
 * outcome is shown in a dialog. The fields isCheckingIn, mPausing and isActivityToShowDialog
 * decide when the check-in task is cancelled, when pages jump and when dialogs may appear.
 */
package com.calnevio.gpch.android.home;

import android.location.Location;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.customviewes.CustomViewPager;
import com.calnevio.gpch.android.profile.ProfileActivity;
import com.calnevio.gpch.android.setting.SettingActivity;
import com.calnevio.gpch.android.setting.TutorialActivity;
import com.calnevio.gpch.android.startup.AccountSetupActivity;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.service.BeaconScanningService;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    /**
     * Page indices used throughout this class follow initViewPager's order: 0 is the home parent
     * fragment, 1 the check-in fragment, 2 the access key fragment.
     */
    public CustomViewPager pager;
    public TextView userNameTxt;
    /**
     * Rebuilt by setUserName on each resume as the welcome text, a newline and the upper-cased
     * first word of the stored first name.
     */
    public String name = "";

    public RelativeLayout parentLayout;
    /**
     * Created in initViews; its X/Y position is saved to preferences in onPause and read back in
     * both initViews and onResume, so a drag survives pauses and restarts.
     */
    public DragFloatImageView floatImageBt;
    /**
     * Opened in onCreate before logUser and before initViews, both of which read it; moving it
     * later would make those reads hit a null field.
     */
    public SharedPreferences prefrence;
    public RelativeLayout accessTabBtn, checkinTabBtn, homeTabBtn;
    public View profileBtn, settingBtn, backBtn, guestBackBtn;

    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Singleton manager; its service is started only after a location or permission check
     * succeeds, stopped in onPause and killed in onDestroy.
     */
    public MainBeaconManager mBeaconManager;

    /**
     * These four strings build every key-result dialog as One + booking number + Two, followed by
     * Three on every path where no SDK key is confirmed, or by Four when the SDK lists at least
     * one key.
     */
    public String checkInForBookingNumberOneText;
    public String checkInForBookingNumberTwoText;
    public String checkInForBookingNumberThreeText;
    public String checkInForBookingNumberFourText;
    public String LocationChangedText;
    public String LocationCancelledText;
    public String continueText;
    public String closeText;
    public String profileAlertText;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; onConnected is the only
     * place that triggers checkLocationService.
     */
    public GoogleApiClient mGoogleApiClient;
    public String locationCancelText;
    public String locationChangeText;

    /**
     * While true, leaving page 1 or pausing cancels the check-in fragment's task, and
     * onBackPressed does nothing; this class reads it but never assigns it.
     */
    public boolean isCheckingIn;
    /**
     * Created on the main thread in onCreate, so the delayed rounds posted by scheduleKeyCheck run
     * checkKeyString on the UI thread.
     */
    public Handler mHandler;
    /**
     * True only between onResume and onPause; showKeyMessage checks it so key dialogs are dropped
     * rather than shown on a paused screen.
     */
    public boolean isActivityToShowDialog;
    /**
     * Set when the location resolution dialog is launched and cleared near the end of onResume;
     * until then it keeps onPause from cancelling check-in, blocks the auto-jump to the access key
     * page and makes checkLocationService return early.
     */
    public boolean mPausing;

    /**
     * Page index from the intent's "TARGET" extra, or -1 when absent; it is consumed once per
     * launch and reset to -1 after the posted jump runs.
     */
    public int mLaunchingFromWidget = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getResources().getString(R.string.loginToUseText);
        LocationChangedText = getResources().getString(R.string.LocationChangedText);
        LocationCancelledText = getResources().getString(R.string.LocationCancelledText);
        continueText = getResources().getString(R.string.continueText);
        closeText = getResources().getString(R.string.closeText);
        getResources().getString(R.string.cancelText);
        profileAlertText = getResources().getString(R.string.profileAlertText);

        checkInForBookingNumberOneText = getResources().getString(R.string.checkInForBookingNumberOneText);
        checkInForBookingNumberTwoText = getResources().getString(R.string.checkInForBookingNumberTwoText);
        checkInForBookingNumberThreeText = getResources().getString(R.string.checkInForBookingNumberThreeText);
        checkInForBookingNumberFourText = getResources().getString(R.string.checkInForBookingNumberFourText);
        getResources().getString(R.string.locationInvalidText);
        getResources().getString(R.string.exitAppText);
        locationCancelText = getResources().getString(R.string.locationCancelText);
        locationChangeText = getResources().getString(R.string.locationChangeText);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBeaconManager = MainBeaconManager.getInstance(this);
        // Starts the scanning service on every creation; the beacon manager's own service is
        // started separately, only after the location or permission checks.
        startService(new Intent(this, BeaconScanningService.class));
        mHandler = new Handler();
        // Built here but not connected; its connection callbacks and failure listener are this
        // activity's onConnected, onConnectionSuspended and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Constants.preferece_name is the same file later reopened in processKeyString and
        // checkKeyString, so the flags written there are seen here.
        prefrence = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        logUser();

        initViews();
        initViewPager();

        // First run only: when isTutorial is missing or empty the tutorial is launched and "no" is
        // committed synchronously, so later creations skip it. The tutorial returns through
        // request code 11.
        if(TextUtils.isEmpty(prefrence.getString(Constants.isTutorial,""))){
            showTutorial();
            prefrence.edit().putString(Constants.isTutorial, "no").commit();
        }
        // The home page is selected as the starting tab.
        pager.setCurrentItem(0);
    }

    public final void logUser() {
        // Tags crash reports with the stored user id, email and full name; each missing key falls
        // back to "Unknown", so a user with no names reads "Unknown Unknown".
        Crashlytics.setUserIdentifier(prefrence.getString("userId", "Unknown"));
        Crashlytics.setUserEmail(prefrence.getString("email", "Unknown"));
        Crashlytics.setUserName(prefrence.getString("first_name", "Unknown") + " " + prefrence.getString("last_name", "Unknown"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult Home");
        switch (requestCode) {
            case 10:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Toast.makeText(HomeActivity.this, ""+LocationChangedText, Toast.LENGTH_SHORT).show();
                        // The user accepted the location change, so beacon scanning can start now
                        // instead of waiting for the next onConnected check.
                        mBeaconManager.startService(HomeActivity.this);
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        Toast.makeText(HomeActivity.this, ""+LocationCancelledText, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            // After the tutorial closes, a non-guest user is sent through the profile button's own
            // click logic, including its first-time alert.
            case 11:
                if(!Utils.isGuestMode(this))
                    profileBtn.performClick();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        Log.i(TAG,"onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is handled here; any non-empty result array starts the beacon manager
        // service, and every other code is only logged.
        switch (requestCode) {
            case 1: {
                Log.i(TAG,"Granted permission : "+permissions);
                if (grantResults.length > 0){
                    ArrayUtils.contains(permissions,Manifest.permission.BLUETOOTH);
                    ArrayUtils.contains(permissions,Manifest.permission.BLUETOOTH_ADMIN);
                    mBeaconManager.startService(HomeActivity.this);
                }
                break;
            }

            default: {
                Log.d(TAG,"other permission request");
            }

        }
    }

    public void showBotom_menu(){
        // Called on every resume so the bottom tab bar is shown again after any screen hid it.
        findViewById(R.id.botom_menu).setVisibility(View.VISIBLE);
    }

    /**
     * Each tab container and its image are wired to the same page: check-in to 1, access key to 2,
     * home to 0. This must run before initViewPager and onResume, which use the fields set here.
     */
    public final void initViews() {
        parentLayout = (RelativeLayout)findViewById(R.id.parent);
        pager = (CustomViewPager)findViewById(R.id.hotel_pager);
        userNameTxt = (TextView)findViewById(R.id.user_name);
        checkinTabBtn = (RelativeLayout)findViewById(R.id.chech_in_btn);
        accessTabBtn = (RelativeLayout)findViewById(R.id.access_key_btn);
        homeTabBtn  = (RelativeLayout)findViewById(R.id.home_btn);
        profileBtn = findViewById(R.id.left_btn);
        settingBtn = findViewById(R.id.right_btn);
        backBtn  = findViewById(R.id.back_btn);
        guestBackBtn = findViewById(R.id.back_to_login_btn);

        checkinTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        findViewById(R.id.check_in_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        accessTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        findViewById(R.id.access_key_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        homeTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        findViewById(R.id.home_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored first-time flag picks the path: 0 shows an alert whose continue
                // button opens the profile, 1 opens the profile directly, and any other value
                // opens nothing.
                int firstTime = PrefrenceUtils.readFirstTimeIntoProfile(HomeActivity.this);
                if(firstTime==0){
                    if (!isFinishing()) {
                        Utils.showMessageDialogWithAction(
                                HomeActivity.this,
                                ""+continueText,//button
                                ""+profileAlertText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                                    }
                                });
                    }

                   } else if(firstTime==1){
                    startActivity(new Intent(HomeActivity.this,ProfileActivity.class));
                }
                // Written after either branch, so the alert appears only on the first tap, even
                // when it was skipped because the activity was finishing.
                PrefrenceUtils.saveFirstTimeIntoProfile(HomeActivity.this,1);

            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this,SettingActivity.class));
            }
        });
        // The floating button is added in code on top of the parent layout rather than declared in
        // the layout file.
        floatImageBt = new DragFloatImageView(this);

        LinearLayout.LayoutParams layoutParams = null;
        Drawable drawble = getResources().getDrawable(R.drawable.messagefloatingbutton);

        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);

        // The button takes half the drawable's intrinsic size; for example, a 200×120 px image
        // gives a 100×60 px button.
        layoutParams = new LinearLayout.LayoutParams(drawble.getIntrinsicWidth()/2, drawble.getIntrinsicHeight()/2);//set the layout parameters here

        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
        parentLayout.addView(floatImageBt,layoutParams);

        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message module opens only when the storage permission check returns true.
                if(PermissionCheck.readAndWriteExternalStorage(HomeActivity.this))
                   MainApplication.openMessageModule(floatImageBt,HomeActivity.this);
            }
        });
    }

    public final void initViewPager(){
        // The list order fixes the page indices used by every getItem(0/1/2) cast in this class.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeParentFragment());
        fragments.add(new CheckInFragment());
        fragments.add(new AccessKeyFragment());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // With three pages and an offscreen limit of 2, all three fragments stay alive while
        // swiping, which the later fragment lookups depend on.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change asks the mobile keys SDK for an endpoint update; both
                // callbacks are empty, so its result does not affect the page.
                MobileKeysApi.getInstance().getMobileKeys().endpointUpdate(new MobileKeysCallback() {
                    @Override
                    public void handleMobileKeysTransactionCompleted() {

                    }

                    @Override
                    public void handleMobileKeysTransactionFailed(MobileKeysException e) {

                    }
                });

                // Restyles the tab bar and logs a page view: 1 is check-in, 2 is access key, and
                // any other position is treated as the home ("Hotel") page.
                if(position == 1){
                    changeToCheckIn();

                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentName("CheckIn")
                            .putContentType("page"));
                }else if(position == 2) {
                    changeToAccessKey();
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentName("AccessKey")
                            .putContentType("page"));

                } else {

                    changeToHome();
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentName("Hotel")
                            .putContentType("page"));

                }

                // Leaving the check-in page mid check-in cancels its task with true, whereas
                // onPause passes false. Errors from the lookup or the call are swallowed so the
                // page change still completes.
                if (position != 1 && isCheckingIn) {
                    try {
                        CheckInFragment fragment =
                                (CheckInFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
                        fragment.cancelTask(true);
                    } catch(Exception e) {
                    }
                }

                // Any page other than home resets the home parent fragment, so its inner state
                // does not carry over when the user comes back to page 0.
                if (position != 0) {
                    try {
                        HomeParentFragment fragment =
                                (HomeParentFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
                        fragment.resetFragment();
                    } catch(Exception e) {
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    @Override
    public void onPause() {
        // The cancel is skipped while mPausing is set, so opening the location resolution dialog
        // does not abort a running check-in.
        if (isCheckingIn && !mPausing) {
            CheckInFragment fragment =
                    (CheckInFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
            fragment.cancelTask(false);
        }

        super.onPause();
        Log.i(TAG,"Stopping beacon scan");
        // Beacon scanning stops whenever the activity leaves the foreground; it is restarted only
        // by a later location or permission check.
        mBeaconManager.stopService();
        // Saves the dragged position so onResume and the next initViews can restore it.
        PrefrenceUtils.saveMessageXpoint(this, floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(this, floatImageBt.getY());
        isActivityToShowDialog = false;
    }

    @Override
    public void onResume() {
        isActivityToShowDialog = true;
        showBotom_menu();
        Log.i(TAG,"onResume"+ Utils.isGuestMode(this));
        // Guest mode hides both the floating message button and the profile button.
        floatImageBt.setVisibility(Utils.isGuestMode(this)?View.GONE:View.VISIBLE);
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
        profileBtn.setVisibility(Utils.isGuestMode(this)?View.GONE:View.VISIBLE);
        setUserName();
        Utils.SOP("page =="+pager.getCurrentItem());

        // The extra is removed right after reading so a later resume of the same intent does not
        // repeat the jump; a missing extra gives -1.
        mLaunchingFromWidget = getIntent().getIntExtra("TARGET", -1);
        getIntent().removeExtra("TARGET");

        // On the home page with at least one stored key, no pending resolution dialog, no widget
        // target and the home fragment at its home state or not yet attached, a jump to page 2 is
        // posted. For example, one saved key, mPausing false and no TARGET moves the pager to the
        // access key page after the current layout pass.
        if(pager.getCurrentItem() == 0) {
            changeToHome();
            HomeParentFragment fragment =
                    (HomeParentFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
            if (fragment.isAdded()) {
                Log.d(TAG, "Is Home :" + fragment.isHomeFragment());
            }
            // Show the access key page when a key is available
            if (KeyManager.getInstance(this).getKeyStringList().size() > 0
                    && !mPausing
                    && mLaunchingFromWidget == -1
                    && (!fragment.isAdded() || fragment.isHomeFragment())) {
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(2);
                    }
                });
            }

            // The header is updated only once the home fragment is attached, because
            // isHomeFragment depends on its state.
            if (fragment.isAdded()) {
                showHeaderMenu(fragment.isHomeFragment());
            }

        }

        // A widget target selects its page after layout. For 1 or 2 a second post runs that
        // fragment's manualClick once the page switch has settled; 0 just selects home. For
        // example, TARGET=2 shows the access key page and then triggers its manual action. The
        // auto-jump above needs mLaunchingFromWidget == -1, so only one of the two jumps is
        // posted.
        if (mLaunchingFromWidget >= 0) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(mLaunchingFromWidget);
                    switch (mLaunchingFromWidget) {
                        case 1:
                            pager.post(new Runnable() {
                                @Override
                                public void run() {
                                    CheckInFragment fragment =
                                            (CheckInFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
                                    fragment.manualClick();
                                }
                            });
                            break;
                        case 2:
                            pager.post(new Runnable() {
                                @Override
                                public void run() {
                                    AccessKeyFragment fragment =
                                            (AccessKeyFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(2);
                                    fragment.manualClick();
                                }
                            });

                            break;
                    }

                    mLaunchingFromWidget = -1;
                }
            });
        }

        // Cleared only after the checks above have read it, so the resume that follows a
        // resolution dialog still skips the auto-jump.
        mPausing = false;
        // Starts a polling chain; if the first call throws, the system dialog is shown and no
        // further round is scheduled from here.
        try {
            checkKeyString();
        } catch (Exception e1){
            DialogUtils.showSystemDialog(this);

        }
        super.onResume();
    }

    public final void checkKeyString() {

        // A userId equal to one fixed value, or an empty one, returns at once; nothing is
        // scheduled, so polling stays off until the next call from onResume.
        if(Utils.getStringPreference(this,"userId","").equalsIgnoreCase("17360") ||
               Utils.getStringPreference(this,"userId","").isEmpty())
            return;

        // The portal request runs off the UI thread with the stored endpoint id, email, userId,
        // the device serial and a fixed last argument.
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                PortalAPIManager portalAPIManager = PortalAPIManager.getInstance(HomeActivity.this);
                String result = portalAPIManager.getKeyString(Utils.getStringPreference(HomeActivity.this, Constants.endpointId,""),Utils.getStringPreference(HomeActivity.this,"email",""),
                        Utils.getStringPreference(HomeActivity.this,"userId",""),Build.SERIAL,"88888");
                return result;
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                // On a failed request the error is logged and reported, then another round is
                // scheduled, so network errors do not stop polling.
                if (task.isFaulted()) {
                    Log.e(TAG, "Get key string failed", task.getError());
                    Crashlytics.logException(task.getError());
                    scheduleKeyCheck();
                    return null;
                }
                final String result = task.getResult();

                // The response is parsed on the UI thread because the branches below touch
                // dialogs, preferences and the key manager.
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"Get Key String: "+(result != null ? "received" : "null"));
                        // An "Error: " text is stripped before parsing, so "Error: {...}" parses
                        // as "{...}". A null result returns before scheduleKeyCheck, which ends
                        // this polling chain.
                        String temp = (result != null && result.startsWith("Error: ")) ? result.replace("Error: ", "") : result;
                        if (temp == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(temp);

                            // Only a "success" status with a non-empty approve_status is acted on.
                            // STAFF_APPROVE hands the nested message object to processKeyString
                            // and STAFF_PENDING is only reported. Any other status may show a
                            // one-time remark, and STAFF_REVOKE also removes the saved key.
                            if (jsonObject.optString("status").equalsIgnoreCase("success") && !jsonObject.optString("approve_status").isEmpty()) {
                                if(jsonObject.optString("approve_status").equalsIgnoreCase("STAFF_APPROVE")){
                                    JSONObject messageObject = jsonObject.getJSONObject("message");
                                    Utils.sendToDataCollector(HomeActivity.this, Constants.REQUEST_SUCCESS, "https://portal.example/face/globalKeyStr", "STAFF_APPROVE");
                                    processKeyString(messageObject.toString());

                                } else if (jsonObject.optString("approve_status").equalsIgnoreCase("STAFF_PENDING")) {
                                    Utils.sendToDataCollector(HomeActivity.this, Constants.REQUEST_SUCCESS, "https://portal.example/face/globalKeyStr", "STAFF_PENDING");
                                }else {
                                    if(jsonObject.optString("approve_status").equalsIgnoreCase("STAFF_REVOKE")){
                                        Utils.sendToDataCollector(HomeActivity.this, Constants.REQUEST_SUCCESS, "https://portal.example/face/globalKeyStr", "STAFF_REVOKE");
                                        KeyManager.getInstance(HomeActivity.this).removeKey();
                                    }

                                // "show_next_error" is committed as false before the dialog is
                                // shown, so the remark appears once per time the flag is set true;
                                // the cast expects a stored Boolean.
                                if (Utils.getObjectPreference(HomeActivity.this, "show_next_error") != null && (boolean)  Utils.getObjectPreference(HomeActivity.this, "show_next_error")) {
                                    SharedPreferences prefs = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                                    prefs.edit().putBoolean("show_next_error", false).commit();
                                    showKeyMessage(jsonObject.optString("approve_status_remarks"));
                                }

                            }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON is reported as "Get key failure" to the data
                            // collector and analytics, and polling still continues because the
                            // reschedule follows the try block.
                            e.printStackTrace();
                            Utils.sendToDataCollector(HomeActivity.this, Constants.REQUEST_SUCCESS, "https://portal.example/face/globalKeyStr", "Get key failure");

                            Answers.getInstance().logCustom(new CustomEvent("Get key failure")
                                    .putCustomAttribute("Email", Utils.getStringPreference(HomeActivity.this, "email",""))
                                    .putCustomAttribute("Endpoint", Utils.getStringPreference(HomeActivity.this,  Constants.endpointId, "")));
                        }

                        // run again after 5 sec
                        scheduleKeyCheck();
                    }
                });

                // The continuation returns right after posting; the parsing and the next schedule
                // run later on the UI thread.
                return null;
            }
        });
    }

    /**
     * Polls every 5000 ms while in the foreground. An exception from the next round shows the
     * system dialog, and that round stays unscheduled.
     */
    private void scheduleKeyCheck() {
        // The check runs when the round is scheduled, not when it fires, so a round already posted
        // still runs after the activity leaves the foreground.
        if (isOnForeground()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkKeyString();
                    } catch (Exception e){
                        DialogUtils.showSystemDialog(HomeActivity.this);

                    }
                }
            }, 5000);
        }
    }

    public final void processKeyString(String keyString) {
        // The raw JSON string is kept as doorKey for saving, while the parsed SoftwareKey supplies
        // the door name and booking number.
        final SoftwareKey softwareKey = new SoftwareKey(keyString);
        final String doorKey = keyString;
        // When called from the key polling path this is already on the UI thread, so runOnUiThread
        // runs the block immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

                Answers.getInstance().logCustom(new CustomEvent("Checkin success")
                        .putCustomAttribute("Email", preferences.getString("email", "Unknown"))
                        .putCustomAttribute("Room", softwareKey.getmDoorName()));

                // A saved key clears the checked-out flag, records its booking number and starts
                // the SDK key download; a refused save shows the failure message with the Three
                // text.
                if(KeyManager.getInstance(HomeActivity.this).saveDoorKey(doorKey)) {

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("checked_out",false);
                    editor.putString("checked_booking_id", softwareKey.getBookingNumber());
                    editor.commit();
                    Answers.getInstance().logCustom(new CustomEvent("CheckIn")
                            .putCustomAttribute("doorkey", doorKey.substring(0, 10)));
                    // The retry counter is reset so each newly saved key gets the full retry
                    // budget in fetchKey.
                    fetchKeyCount = 0;
                    fetchKey(softwareKey);
                } else {

                    showKeyMessage(checkInForBookingNumberOneText + softwareKey.getBookingNumber() + checkInForBookingNumberTwoText + checkInForBookingNumberThreeText);
                }
            }
        });

    }

    public final void showKeyMessage(String message) {
        // When the activity is not in the foreground or not resumed, the message is dropped, not
        // queued for later.
        if (isOnForeground() && isActivityToShowDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(""+closeText, new
                            DialogInterface.OnClickListener() {
                                public void onClick
                                        (DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * One retry budget shared by both fetchKey callbacks. Post-increment lets stored values 0 to 9
     * pass, so there are at most 10 retries after the first update, 11 attempts in all, before the
     * failure message.
     */
    public int fetchKeyCount = 0;
    /**
     * Runs only when the SDK reports endpoint setup complete; otherwise it returns with no
     * message. Each retry calls this method again from inside the SDK callback.
     */
    public final void fetchKey(final SoftwareKey softwareKey) {
        final MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        try {
            if (mobileKeysApi.getMobileKeys().isEndpointSetupComplete()) {
                mobileKeysApi.getMobileKeys().endpointUpdate(new MobileKeysCallback() {
                    @Override
                    public void handleMobileKeysTransactionCompleted() {
                        try {
                            // Setup can report incomplete again after the update; that case shows
                            // the failure message without retrying.
                            if(!mobileKeysApi.getMobileKeys().isEndpointSetupComplete()) {

                                showKeyMessage(checkInForBookingNumberOneText + softwareKey.getBookingNumber() + checkInForBookingNumberTwoText + checkInForBookingNumberThreeText);

                            } else {
                                Log.e(TAG, "SDK has "+mobileKeysApi.getMobileKeys().listMobileKeys().size()+" keys");
                                // At least one key from the SDK counts as success (Four text);
                                // zero keys means the keys are not ready yet and uses the retry
                                // budget.
                                if(mobileKeysApi.getMobileKeys().listMobileKeys().size() > 0) {

                                    showKeyMessage(checkInForBookingNumberOneText+ softwareKey.getBookingNumber()+checkInForBookingNumberTwoText+checkInForBookingNumberFourText);
                                } else { // keys not ready
                                    if(fetchKeyCount++ < 10) {
                                        fetchKey(softwareKey);
                                    } else {
                                        showKeyMessage(checkInForBookingNumberOneText + softwareKey.getBookingNumber() + checkInForBookingNumberTwoText + checkInForBookingNumberThreeText);

                                        // After the last retry, the user details, the first saved
                                        // door name and the SDK endpoint id are logged; an SDK
                                        // error while reading the endpoint is reported instead.
                                        SharedPreferences preferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

                                        try {
                                            Answers.getInstance().logCustom(new CustomEvent("Error download key after check-in")
                                                    .putCustomAttribute("email", preferences.getString("email", "Unknown"))
                                                    .putCustomAttribute("id", preferences.getString("userId", "Unknown"))
                                                    .putCustomAttribute("name", preferences.getString("first_name", "Unknown") + " " + preferences.getString("last_name", "Unknown"))
                                                    .putCustomAttribute("room", KeyManager.getInstance(HomeActivity.this).getKeyList().iterator().next().getmDoorName())
                                                    .putCustomAttribute("endpointId", MobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getSeosId()));
                                        } catch (MobileKeysException e) {
                                            Crashlytics.logException(e);
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        } catch (MobileKeysException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);

                        }

                    }

                    @Override
                    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                        Crashlytics.logException(e);
                        // A failed update is retried only if shouldRetry accepts the error;
                        // because of short-circuit evaluation the counter is not incremented when
                        // shouldRetry returns false.
                        if(AccountSetupActivity.shouldRetry(e, HomeActivity.this) && fetchKeyCount++ < 10) {
                            fetchKey(softwareKey);
                        } else {
                            showKeyMessage(checkInForBookingNumberOneText + softwareKey.getBookingNumber() + checkInForBookingNumberTwoText + checkInForBookingNumberThreeText);

                            SharedPreferences preferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

                            try {
                                Answers.getInstance().logCustom(new CustomEvent("Error download key after check-in")
                                        .putCustomAttribute("email", preferences.getString("email", "Unknown"))
                                        .putCustomAttribute("id", preferences.getString("userId", "Unknown"))
                                        .putCustomAttribute("name", preferences.getString("first_name", "Unknown") + " " + preferences.getString("last_name", "Unknown"))
                                        .putCustomAttribute("room", KeyManager.getInstance(HomeActivity.this).getKeyList().iterator().next().getmDoorName())
                                        .putCustomAttribute("endpointId", MobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getSeosId()));
                            } catch (MobileKeysException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (MobileKeysException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public final void setUserName() {
        // For example, a first name "anna maria" becomes the welcome text, a newline and "ANNA",
        // and "li" becomes the welcome text with "LI". A name that starts with a space keeps the
        // whole upper-cased value, because only indexOf > 0 cuts it.
        name = prefrence.getString("first_name", "");
        String welcomeText = getResources().getString(R.string.welcomeText);

        GLog.GlogText("HomeActivity-setUserName-","HomeActivity-setUserName-"+welcomeText);
        // An empty first name leaves the label empty, so the welcome text is not shown either.
        if (name.length() > 0) {
            name = name.toUpperCase();
            if (name.indexOf(" ") > 0) {
                name = welcomeText+"" + "\n" + name.substring(0, name.indexOf(" "));
            } else {
                name = welcomeText + "\n" + name;
            }
        }
        userNameTxt.setText(name);
    }

    public final void changeToHome(){
        // All three change methods follow one pattern: the chosen tab's button gets SignInDarkGold
        // and the others SignInGold, and its selector is hidden and colored gold while the other
        // two turn white.
        findViewById(R.id.home_selector).setVisibility(View.GONE);
        findViewById(R.id.home_selector).setBackgroundResource(R.color.gpch_gold);
        findViewById(R.id.check_in_selector).setBackgroundResource(R.color.white);
        findViewById(R.id.access_key_selector).setBackgroundResource(R.color.white);

        findViewById(R.id.access_key_btn).setBackgroundResource(R.color.SignInGold);
        findViewById(R.id.chech_in_btn).setBackgroundResource(R.color.SignInGold);
        findViewById(R.id.home_btn).setBackgroundResource(R.color.SignInDarkGold);

        userNameTxt.setVisibility(View.VISIBLE);
        findViewById(R.id.home_logo).setVisibility(View.VISIBLE);


        //refresh the hotel list
        pager.post(new Runnable() {
            @Override
            public void run() {

                HomeParentFragment fragment =
                        (HomeParentFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
                fragment.updateViews();
            }
        });
    }

    public final void changeToCheckIn(){
        // Unlike the other two tab methods, this one refreshes no fragment's views.
        findViewById(R.id.check_in_selector).setVisibility(View.GONE);
        findViewById(R.id.check_in_selector).setBackgroundResource(R.color.gpch_gold);
        findViewById(R.id.access_key_selector).setBackgroundResource(R.color.white);
        findViewById(R.id.home_selector).setBackgroundResource(R.color.white);

        findViewById(R.id.access_key_btn).setBackgroundResource(R.color.SignInGold);
        findViewById(R.id.chech_in_btn).setBackgroundResource(R.color.SignInDarkGold);
        findViewById(R.id.home_btn).setBackgroundResource(R.color.SignInGold);

        userNameTxt.setVisibility(View.VISIBLE);
        findViewById(R.id.home_logo).setVisibility(View.VISIBLE);

    }
    public final void changeToAccessKey() {
        findViewById(R.id.access_key_selector).setVisibility(View.GONE);
        findViewById(R.id.access_key_selector).setBackgroundResource(R.color.gpch_gold);
        findViewById(R.id.check_in_selector).setBackgroundResource(R.color.white);
        findViewById(R.id.home_selector).setBackgroundResource(R.color.white);

        findViewById(R.id.access_key_btn).setBackgroundResource(R.color.SignInDarkGold);
        findViewById(R.id.chech_in_btn).setBackgroundResource(R.color.SignInGold);
        findViewById(R.id.home_btn).setBackgroundResource(R.color.SignInGold);

        userNameTxt.setVisibility(View.VISIBLE);
        findViewById(R.id.home_logo).setVisibility(View.VISIBLE);

        // Posted so the access key fragment refreshes after the pager change has been applied.
        pager.post(new Runnable() {
            @Override
            public void run() {
            AccessKeyFragment fragment =
                    (AccessKeyFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(2);
            fragment.updateViews();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!isCheckingIn) {
            if (pager.getCurrentItem() == 0) {
                HomeParentFragment fragment =
                        (HomeParentFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);

                if (fragment.resetFragment()) return;
            }

            String target = PrefrenceUtils.readHomeFragmentTag(this);
            if (target.equals("HomeFragmentTag")) {
                // Do not go back.
            }
        }
    }

    // Shows the menu buttons on the home page, otherwise the back button
    public void showHeaderMenu(boolean isShowHeader) {
        // The header back button routes to onBackPressed, so it follows the same check-in and
        // home-page rules as the system back key.
        if (isShowHeader) {
            backBtn.setVisibility(View.GONE);
            if(Utils.isGuestMode(this)) {
                profileBtn.setVisibility(View.GONE);
            } else {
                profileBtn.setVisibility(View.VISIBLE);
            }
            settingBtn.setVisibility(View.VISIBLE);
            guestBackBtn.setVisibility(View.GONE);
            findViewById(R.id.home_title).setVisibility(View.GONE);
            findViewById(R.id.home_logo).setVisibility(View.VISIBLE);
        } else {
            profileBtn.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
            guestBackBtn.setVisibility(View.GONE);

            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    }

    public void showTutorial(){
        final Intent intent = new Intent(HomeActivity.this, TutorialActivity.class);
        intent.putExtra("action", 0);
        // The stored language picks seven tutorial images: "ENG" or "CN". Any other value leaves
        // the array null, and that null is what goes into the "imgs" extra.
        String huStr= PrefrenceUtils.readLanguageChoose(this);

        int[] imgAry = null;
        if(huStr.equals("ENG")){
            imgAry =  new int [] {R.mipmap.new_tutorial1, R.mipmap.new_tutorial2,R.mipmap.new_tutorial3,R.mipmap.new_tutorial4,R.mipmap.new_tutorial5,R.mipmap.new_tutorial6,R.mipmap.new_tutorial7};

        }else if(huStr.equals("CN")){
            imgAry =  new int [] {R.mipmap.new_tutorial1_cn, R.mipmap.new_tutorial2_cn,R.mipmap.new_tutorial3_cn,R.mipmap.new_tutorial4_cn,R.mipmap.new_tutorial5_cn,R.mipmap.new_tutorial6_cn,R.mipmap.new_tutorial7_cn};
        }
        intent.putExtra("imgs", imgAry);
        // Request code 11 makes onActivityResult click the profile button once the tutorial
        // closes.
        startActivityForResult(intent,11);
    }

    /**
     * Check if the phone have enabled any location service, if not will pop up a dialog
     */
    public final void checkLocationService(){
        // Returns while a resolution dialog is pending, that is, from the moment it is launched
        // until the next onResume clears mPausing.
        if (mPausing)
            return;

        // Asks for high-accuracy location with BLE required and the dialog always shown.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        builder.addLocationRequest(mLocationRequest);
        builder.setNeedBle(true);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS starts the beacon manager, RESOLUTION_REQUIRED launches the system
                // dialog with request 10, SETTINGS_CHANGE_UNAVAILABLE only shows a toast, and any
                // other code is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        mBeaconManager.startService(HomeActivity.this);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(HomeActivity.this, 10);
                            // Set after launching so the onPause the dialog causes keeps the
                            // check-in task, and so a reconnect during the dialog does not start a
                            // second check.
                            mPausing = true;
                        } catch (IntentSender.SendIntentException e) {
                            Toast.makeText(HomeActivity.this, ""+locationCancelText, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Toast.makeText(HomeActivity.this, ""+locationChangeText, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs on every successful connect, and the client reconnects on each onStart, so the
        // location check repeats whenever the screen comes back into view.
        checkLocationService();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location updates are only logged; no action depends on them.
        Log.i(TAG, "Location changed: " + location);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this,"API suspended",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this,"API failed",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop, so the client is connected only while the activity
        // is visible.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // The beacon manager service is killed here, while onPause only stops it.
        mBeaconManager.killService();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }
}
