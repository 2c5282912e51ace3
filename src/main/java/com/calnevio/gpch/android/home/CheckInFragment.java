/*
 * Runs a guest's remote check-in from one animated button, as a chain of background calls whose
 * results return to the main thread. For a passport it runs OCR first, and it goes straight to the
 * wifi token check for other documents. It then asks for identity confirmation and booking
 * details, validates the booking, uploads the documents, and launches a camera activity for face
 * matching. Every step ends the run through onErrorCheckin if it fails. Shared state is the
 * activity's isCheckingIn flag, which every async continuation checks so that a cancel drops late
 * results. The class also handles BLE kiosk callbacks that deliver a door key, which is saved,
 * optionally downloaded into the mobile keys SDK, and followed by wifi details.
 */
package com.calnevio.gpch.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.checkin.BLECheckinManager;
import com.calnevio.gpch.android.checkin.CameraActivityTwo;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.startup.AccountSetupActivity;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the check-in button, the agreement texts and the booking dialog's
 * cancel button, and is also the BLE check-in callback, so results from the kiosk and from the
 * remote flow end in the same UI reset and animations.
 */
public class CheckInFragment extends Fragment implements View.OnClickListener, BLECheckinManager.BLECheckinCallback {

    public static final String TAG = CheckInFragment.class.getSimpleName();
    public View mainView;
    public HomeActivity activity;
    public KeyguardManager mKeyguardManager;
    public FingerprintManager mFingerprintManager;
    /**
     * Created anew for each fingerprint scan in authenticate; stopScanFingerprint cancels it, so
     * it must be set before that method runs.
     */
    public CancellationSignal mCancellationSignal;
    /**
     * Singleton obtained in onCreateView; cancelTask tears it down, and onFoundKiosk connects it
     * when the beacon service reports a kiosk.
     */
    public BLECheckinManager mBLECheckinManager;

    /**
     * Set only by the booking dialog's submit handler after trimming; checkBookingId sends them to
     * the server and checkFaceId passes them to the camera activity, so they must be filled before
     * those steps run.
     */
    public String bookingId;
    public String lastName;
    public String guestType;

    public ImageView checkImg;

    public TextView checkImg_text;
    public ImageView loader;
    /**
     * One field shared by every dialog this class creates. It holds whichever dialog was created
     * last, and both stopScanFingerprint and the cancel handler dismiss whatever it currently
     * points to.
     */
    public AlertDialog alertDialog;
    
    /**
     * Main-thread handler that drives the spinner rotation, the scale animation start, the delayed
     * wifi dialog and the pager switch; resetParams removes only the rotation callbacks from it.
     */
    public Handler loading = new Handler();
    /**
     * Absolute rotation target for the spinner, raised by 100 degrees each tick and never reset,
     * so it keeps growing across check-ins.
     */
    public long angle = 0;
    /**
     * isRotate keeps rotateRunnable re-posting itself; isScaling lets the end of the zoom-out swap
     * in the tick image. Both are set by startCheckInProcess and cleared by resetParams or the
     * zoom-in start.
     */
    public boolean isRotate = false, isScaling = false;
    /**
     * Set just before the fingerprint scan is cancelled for the lock screen option, so that the
     * resulting cancel error is swallowed once instead of ending the check-in.
     */
    public boolean mSwitching = false;
    public Animation zoomin, zoomout;
    public CheckBox mCheckBox;
    public TextView mAgreementTxt;
    /**
     * Retry counter for fetchKey's failure path; it is reset to zero before the first fetch of
     * each type-2 key.
     */
    public int fetchKeyCount;

    /**
     * Localized texts cached in onCreateView so that async callbacks can build messages without
     * another resource lookup; each one stays null until onCreateView runs.
     */
    public String CHANGEPAYMENTText;
    public String CannotFindlistMobileKey_text;
    public String CheckInSucceeded;
    public String Received_key_for_door_text;
    public String SecureLockScreen;
    public String USERLOCKSCREEN;
    public String UnlockYourPhoneTitle;
    public String WifiAccess_text;
    public String WrongFingerprintText;
    public String cancelText;
    public String cardPaymentAllowedText;
    public String checkInCreateAccountText;
    public String checkedInSuccessText;
    public String checkin_tc;
    public String ckPrivacyPolicyText;
    public String closeText;
    public String completePerDetailsText;
    public String facialRecognitionSuccessText;
    public String keyData_corrupted;
    public String keyExpiredOn;
    public String tOPROFILEText;
    public String takePhotoText;
    public String unlockYourPhone;


    /**
     * Loads the cached strings, binds the views, then looks up the system services and the BLE
     * manager that later steps depend on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params come from the fragment container
        // when it is attached rather than from the layout file.
        mainView = inflater.inflate(R.layout.check_in, null);
        closeText=getResources().getString(R.string.closeText);
        WifiAccess_text=getResources().getString(R.string.WifiAccess_text);
        facialRecognitionSuccessText=getResources().getString(R.string.facialRecognitionSuccessText);
        checkedInSuccessText=getResources().getString(R.string.checkedInSuccessText);
        CannotFindlistMobileKey_text=getResources().getString(R.string.CannotFindlistMobileKey_text);
        Received_key_for_door_text=getResources().getString(R.string.Received_key_for_door_text);
        keyData_corrupted=getResources().getString(R.string.keyData_corrupted);
        keyExpiredOn=getResources().getString(R.string.keyExpiredOn);
        CheckInSucceeded=getResources().getString(R.string.CheckInSucceeded);
        SecureLockScreen=getResources().getString(R.string.SecureLockScreen);
        unlockYourPhone=getResources().getString(R.string.unlockYourPhone);
        UnlockYourPhoneTitle=getResources().getString(R.string.UnlockYourPhoneTitle);
        USERLOCKSCREEN=getResources().getString(R.string.USERLOCKSCREEN);
        cancelText=getResources().getString(R.string.cancelText);
        WrongFingerprintText=getResources().getString(R.string.WrongFingerprintText);
        takePhotoText=getResources().getString(R.string.takePhotoText);
        cardPaymentAllowedText=getResources().getString(R.string.cardPaymentAllowedText);
        CHANGEPAYMENTText=getResources().getString(R.string.CHANGEPAYMENTText);
        completePerDetailsText=getResources().getString(R.string.completePerDetailsText);
        tOPROFILEText=getResources().getString(R.string.tOPROFILEText);
        checkInCreateAccountText=getResources().getString(R.string.checkInCreateAccountText);
        ckPrivacyPolicyText=getResources().getString(R.string.ckPrivacyPolicyText);
        checkin_tc=getResources().getString(R.string.checkin_tc);

        // Runs before activity is assigned; that works only because initViews touches activity
        // inside click handlers, which run later.
        initViews();

        activity = (HomeActivity) getActivity();

        mKeyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // FingerprintManager exists from API 23 on; on older devices the field stays null, and
        // authenticate checks for that before using it.
        if (Build.VERSION.SDK_INT >= 23)
            mFingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        mBLECheckinManager = BLECheckinManager.getInstance(getActivity());

        return mainView;
    }

    /**
     * Self-repeating spinner: each tick animates to the current angle, adds 100 and re-posts after
     * 100 ms, so after three ticks the target is 300 degrees. It stops once isRotate is false or
     * resetParams removes it.
     */
    public Runnable rotateRunnable = new Runnable() {

        @Override
        public void run() {
            if (isRotate) {
                loader.animate().rotation(angle).start();
                angle += 100;
                loading.postDelayed(rotateRunnable, 100);
            }
        }
    };

    /**
     * Posted with a 1 ms delay from every success and fallback path so that the finish animation
     * starts on the handler's thread after the current callback returns.
     */
    public Runnable scaleRunnable = new Runnable() {

        @Override
        public void run() {
            startScaleAnimation();
        }
    };

    /**
     * Plays zoom-out on the button and then, if the run is still scaling, swaps in the tick and
     * plays zoom-in. When zoom-in ends, the spinner stops and the pager moves to page 2 half a
     * second later. Listeners are set again on each call, so the latest fragment state is what
     * they see.
     */
    public void startScaleAnimation() {
        checkImg.setAnimation(zoomout);
        checkImg.setAnimation(zoomin);
        checkImg.startAnimation(zoomout);

        // This listener is attached after zoom-out has started, which is early enough because
        // zoom-in only starts from zoom-out's end callback.
        zoomin
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Cleared at zoom-in start so that a later zoom-out finishing in the same
                        // run won't restart the tick sequence.
                        isScaling = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Stops the spinner and restores its border before the page change, so the
                        // spinner isn't still rotating when page 2 is shown.
                        loading.removeCallbacks(rotateRunnable);
                        loader.setImageResource(R.drawable.check_in_button_border);
                        // Half-second pause after the animation before switching pages; the cast
                        // assumes the host is still a HomeActivity when the delay fires.
                        loading.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ((HomeActivity) getActivity()).pager.setCurrentItem(2);
                            }
                        }, 500);
                    }
                });

        // Reached on both success and idle paths; only when isScaling is still true does it switch
        // to the tick and chain into zoom-in.
        zoomout
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If resetParams ran during zoom-out, isScaling is false and the button
                        // keeps its idle image instead of showing the tick.
                        if (isScaling) {
                            checkImg.setImageResource(R.drawable.big_tick);
                            checkImg_text.setVisibility(View.INVISIBLE);
                            checkImg.startAnimation(zoomin);
                        }
                    }
                });

    }

    /**
     * Binds the views and animations, wires click handlers and builds the clickable agreement
     * text. It is called from onCreateView, so mainView must already be inflated.
     */
    public final void initViews() {
        loader = (ImageView) mainView.findViewById(R.id.loader_img);
        checkImg = (ImageView) mainView.findViewById(R.id.loader_start_img);
        checkImg_text = (TextView) mainView.findViewById(R.id.loader_start_text);
        zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        mCheckBox = (CheckBox) mainView.findViewById(R.id.checkin_checkbox);
        mAgreementTxt = (TextView) mainView.findViewById(R.id.checkinGlobalPrivacy);

        // The fragment handles all three clicks in onClick, switching on the view id.
        checkImg.setOnClickListener(this);
        mAgreementTxt.setOnClickListener(this);
        mainView.findViewById(R.id.checkin_agreement_txt).setOnClickListener(this);

        // The privacy text comes from resources and becomes a SpannableString so that two ranges
        // can open the policy page and the terms dialog.
        String str = getResources().getString(R.string.CheckInPrivacyDetail);
        final SpannableString ss = new SpannableString(str);

        // The saved language choice picks fixed character offsets; any value other than ENG uses
        // the second set of offsets.
        String language = PrefrenceUtils.readLanguageChoose(getContext().getApplicationContext());
        GLog.GlogText("CIstr_language", "CIstr_language" + language);
        // Span positions depend on the language of the privacy text
        if (language.equals("ENG")) {

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), com.calnevio.gpch.android.home.WebActivity.class);
                    intent.putExtra("URL", "https://www.lodging.example/en/privacy-policy?utm_source=acmestay&utm_medium=referral&utm_campaign=stay-app&utm_content=text-privacy-policy");
                    intent.putExtra("TITLE", "" + ckPrivacyPolicyText);
                    startActivity(intent);
                }
            };
            // The offsets must fall inside the localized CheckInPrivacyDetail text; if that text
            // is shorter than the end offset, setSpan throws when the view is built.
            ss.setSpan(clickableSpan, 124, 148, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {


                    // Builds a dismiss-only dialog with the cached terms text and stores it in the
                    // shared alertDialog field.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setCancelable(true)
                            .setMessage("" + checkin_tc)
                            .setPositiveButton("" + closeText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });


                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            };
            // This span covers a different range of the same string and opens the terms dialog
            // instead of the web page.
            ss.setSpan(clickableSpan2, 92, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // ClickableSpan only receives taps when the TextView has LinkMovementMethod; without
            // it the text renders but nothing opens.
            mAgreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), com.calnevio.gpch.android.home.WebActivity.class);
                    intent.putExtra("URL", "https://www.lodging.example/en/privacy-policy?utm_source=acmestay&utm_medium=referral&utm_campaign=stay-app&utm_content=text-privacy-policy");
                    intent.putExtra("TITLE", "" + ckPrivacyPolicyText);
                    startActivity(intent);
                }
            };
            // Shorter offsets for the non-English text; they have to match that translation's
            // wording, or setSpan throws if they exceed its length.
            ss.setSpan(clickableSpan, 35, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setCancelable(true)
                            .setMessage("" + checkin_tc)
                            .setPositiveButton("" + closeText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            };

            ss.setSpan(clickableSpan2, 27,32 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mAgreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The spans are attached before setText, so the TextView receives the finished spannable
        // text.
        mAgreementTxt.setText(ss);
        mCheckBox.setButtonDrawable(R.drawable.btn_check_holo);
    }

    /**
     * Routes taps from the check-in button, the privacy and agreement texts, and the booking
     * dialog's cancel button, all of which use this fragment as their listener.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.loader_start_img:
                // Guest mode only shows a toast and starts nothing.
                if (Utils.isGuestMode(getActivity())) {
                    Toast.makeText(getActivity(), ""+checkInCreateAccountText, Toast.LENGTH_LONG).show();
                } else if (activity.isCheckingIn) {
                    // While a check-in is running, the same button acts as cancel and restarts the
                    // beacon service.
                    cancelTask(true);
                } else {
                    // An incomplete profile stops the start and offers a jump to the profile
                    // screen with its highlight extras.
                    if (!Utils.isProfileComplete(getActivity())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("" + completePerDetailsText)
                                .setNegativeButton("" + tOPROFILEText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The flag is saved both in preferences and as an intent
                                        // extra before the profile screen opens.
                                        PrefrenceUtils.saveISItGoToProfile(getActivity(),true);
                                        Intent intent = new Intent(getActivity(), com.calnevio.gpch.android.profile.ProfileActivity.class);
                                        intent.putExtra("iSItGoToProfile",true);
                                        intent.putExtra("highlight",true);
                                        startActivity(intent);
                                    }
                                })
                                .setPositiveButton("" + cancelText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(true);
                        builder.create().show();
                        return;
                    }

                    // The cast assumes the stored object for this key is a Boolean; when it is
                    // true the start is blocked and the user is offered the payment change screen.
                    if ((Boolean) Utils.getObjectPreference(getActivity(), "Cash Payment")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("" + cardPaymentAllowedText)
                                .setPositiveButton("" + CHANGEPAYMENTText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(getActivity(), com.calnevio.gpch.android.profile.ProfileActivity.class);
                                        startActivity(intent);
                                    }
                                }).setCancelable(true);
                        builder.create().show();
                        return;
                    }

                    // Reached only when the user is not a guest, no check-in is running, the
                    // profile is complete and cash payment is off.
                    startCheckInProcess();
                }
                break;

            // This id belongs to the booking dialog's cancel button; the dismiss is guarded
            // because the shared field may point to a dialog that is already closed.
            case R.id.confirmation_dialog_cancel:
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                cancelTask(true);
                break;

            case R.id.checkinGlobalPrivacy:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("URL", "https://www.lodging.example/en/privacy-policy?utm_source=acmestay&utm_medium=referral&utm_campaign=stay-app&utm_content=text-privacy-policy");
                intent.putExtra("TITLE", "PRIVACY POLICY");
                startActivity(intent);
                break;

            // The terms text comes from the stored TNC preference, with the bundled resource used
            // when none is saved.
            case R.id.checkin_agreement_txt:
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setCancelable(true)
                        .setMessage(Utils.getStringPreference(getActivity(), "TNC", getString(R.string.checkin_tc)))
                        .setPositiveButton("" + closeText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });


                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Marks the run as active, starts the spinner and cancel image, then branches on document
     * type. For a passport it crops the scan and sends it to OCR before the wifi token step; any
     * other type goes straight to checkWifiToken.
     */
    public final void startCheckInProcess() {
        isRotate = true;
        isScaling = true;
        activity.isCheckingIn = true;
        loader.setImageResource(R.drawable.loading_circle);
        // The first rotation tick is posted rather than run, so it runs on the handler's thread
        // after this method returns.
        loading.postDelayed(rotateRunnable, 1);


        // Only ENG and CN switch the button to a cancel image; any other language keeps the
        // current image.
        String language = PrefrenceUtils.readLanguageChoose(getActivity());
        if (language.equals("ENG")) {
            checkImg.setImageResource(R.drawable.cancel_button_gold);//英文

        } else if (language.equals("CN")) {
            checkImg.setImageResource(R.drawable.checkin_cancel_bt_cn);//中文
        }

        checkImg_text.setVisibility(View.INVISIBLE);
        // With no stored doc type the default is PASSPORT, so the OCR branch runs unless another
        // type was saved.
        if (Utils.getStringPreference(getActivity(), "Doc Type", "PASSPORT").equalsIgnoreCase("PASSPORT")) {
            // The absolute path of image slot 1; the empty check stops the run with the scan error
            // dialog.
            final String passport = Utils.getImageFile(getActivity(), 1).getAbsolutePath();
            if (passport.isEmpty()) {
                Utils.showMessageDialog(getActivity(), "" + closeText, "" + getResources().getString(R.string.scanStampErrorText));
                return;
            }
            // Writes a cropped copy into image slot 3; a failed crop is only printed and the OCR
            // call below still runs on the uncropped slot 1 file.
            File outFile = Utils.getImageFile(getActivity(), 3);
            try {
                Utils.cropPartFromFileToFile(getActivity(), new File(passport), outFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The OCR request runs on a background thread, and its String result reaches the
            // continuation whether it is JSON or an error body.
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return PortalAPIManager.getInstance(getActivity()).scanPassportOCR(new File(passport));
                }
            }).continueWith(new Continuation<String, Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    // After a cancel, resetParams has cleared isCheckingIn, so a late OCR result
                    // is dropped here without touching the UI.
                    if (!activity.isCheckingIn)
                        return null;
                    final String result = task.getResult();

                    // The continuation is not guaranteed to run on the main thread, so dialogs and
                    // view changes are posted through runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GLog.GlogText(TAG, "Scan OCR: " + result);
                            String errorMsg = result;
                            // replace removes every occurrence of the prefix, not only the leading
                            // one; for example a result of Error: followed by a JSON body leaves
                            // just the JSON to parse.
                            if (result.startsWith("Error: ")) {
                                errorMsg = result.replace("Error: ", "");
                            }
                            try {
                                JSONObject json = new JSONObject(errorMsg);
                                if (json.optString("message").isEmpty()) {
                                    // With no message, a missing expired field counts as expired
                                    // because the default is true; only an explicit false moves on
                                    // to the wifi token check.
                                    boolean expired = json.optBoolean("expired", true);
                                    if (expired) {
                                        onErrorCheckin("" + getResources().getString(R.string.passportExpiredText));
                                        Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/facecheck", "Error check-in");
                                    } else {
                                        checkWifiToken();
                                    }
                                } else {
                                    // A non-empty message ends the run with that text prefixed by
                                    // OCR, for example "OCR: " followed by the server's message.
                                    onErrorCheckin("OCR: " + json.optString("message"));
                                }
                            } catch (JSONException e) {
                                // A body that isn't JSON is shown as raw text, and the check-in
                                // ends there.
                                e.printStackTrace();
                                onErrorCheckin("OCR- " + errorMsg);
                            }
                        }
                    });

                    return null;
                }
            });
        } else {
            // Non-passport documents skip OCR and cropping entirely.
            checkWifiToken();
        }
    }

    /**
     * Requests a check-in token using the stored email and user id. Only a JSON status of success,
     * in any letter case, continues; anything else is reported to the data collector and ends the
     * run through onErrorCheckin.
     */
    public final void checkWifiToken() {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return PortalAPIManager.getInstance(getActivity()).getWifiToken(Utils.getStringPreference(getActivity(), "email", ""), Utils.getStringPreference(getActivity(), "userId", ""));
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                if (!activity.isCheckingIn)
                    return null;
                final String result = task.getResult();

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GLog.GlogText(TAG, "Verify Token: " + result);
                        String errorMsg = result;
                        if (result.startsWith("Error: ")) {
                            errorMsg = result.replace("Error: ", "");
                        }
                        try {
                            JSONObject json = new JSONObject(errorMsg);
                            // A response with no status field yields an empty string here, which
                            // counts as failure.
                            if (json.optString("status").equalsIgnoreCase("success")) {

                                // On Lollipop and later both manufacturer branches call
                                // authenticate with isFallback true, which skips the fingerprint
                                // and lock screen paths and opens the booking dialog.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (Build.MANUFACTURER.equalsIgnoreCase("samsung") || Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
                                        authenticate("ACMESTAY", true);
                                    } else {
                                        authenticate("ACMESTAY", true);
                                    }

                                } else {
                                    // Below Lollipop the booking dialog opens directly as well,
                                    // reaching the same next step.
                                    showBookingIdDialog();
                                }

                            } else {
                                onErrorCheckin("" + errorMsg);
                                // Failures are reported with the stripped error text as the
                                // detail.
                                Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://203.0.113.10:8443/token/checkInToken", "" + errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onErrorCheckin("" + errorMsg);
                            Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://203.0.113.10:8443/token/checkInToken", "" + errorMsg);
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * Uploads the document and stamp image files named in the activity's preferences with the
     * stored booking id and user id. An empty message in the JSON reply moves on to face matching;
     * anything else ends the run.
     */
    public final void uploadDocs() {
        final String passport = activity.prefrence.getString("doc_pic", "");
        final String stamp = activity.prefrence.getString("stamp_pic", "");
        // Only the document photo is required; an empty stamp path still goes through as a File
        // built from an empty string.
        if (passport.isEmpty()) {
            onErrorCheckin("" + takePhotoText);
            Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/uploadDocFiles", "" + takePhotoText);
            return;
        }
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The booking id falls back to "1" when none is stored, and the device serial is
                // sent along.
                return PortalAPIManager.getInstance(getActivity()).uploadDocs(new File(passport), new File(stamp), Utils.getStringPreference(getActivity(), "booking_id", "1"), Utils.getStringPreference(getActivity(), "userId", ""), Build.SERIAL);
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                if (!activity.isCheckingIn)
                    return null;
                final String result = task.getResult();

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GLog.GlogText(TAG, "Upload Docs: " + result);
                        String errorMsg = result;
                        if (result.startsWith("Error: ")) {
                            errorMsg = result.replace("Error: ", "");
                        }
                        try {
                            JSONObject json = new JSONObject(errorMsg);
                            // The reply must parse as JSON with no message for the chain to
                            // continue to checkFaceId.
                            if (json.optString("message").isEmpty()) {
                                checkFaceId();
                            } else {
                                Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/uploadDocFiles", "" + json.optString("message"));
                                onErrorCheckin(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the parsed branch, this path reports and shows the unstripped
                            // result, including any Error: prefix.
                            Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/uploadDocFiles", "" + result);
                            onErrorCheckin(result);
                        }
                    }
                });

                return null;
            }
        });

    }

    /**
     * Asks for booking number, last name and guest type, prefilled from preferences. Submit moves
     * on to checkBookingId; Cancel, back or outside tap cancels the check-in.
     */
    public final void showBookingIdDialog() {

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.checkin_dialog, null);
        ((EditText) dialogView.findViewById(R.id.confirmation_dialog_edittext)).setText(activity.prefrence.getString("booking_id", ""));
        ((EditText) dialogView.findViewById(R.id.confirmation_dialog_name_edittext)).setText(activity.prefrence.getString("last_name", ""));
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.guest_type,
                R.layout.spinner_item_white);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        ((Spinner) dialogView.findViewById(R.id.guest_type)).setAdapter(adapter);
        ((Spinner) dialogView.findViewById(R.id.guest_type)).setSelection(activity.prefrence.getInt("booking_type", 0));
        // Cancel goes through the fragment's onClick, which dismisses the dialog and calls
        // cancelTask(true).
        dialogView.findViewById(R.id.confirmation_dialog_cancel).setOnClickListener(this);

        dialogView.findViewById(R.id.confirmation_dialog_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bookingId = ((EditText) dialogView.findViewById(R.id.confirmation_dialog_edittext)).getText().toString().trim();
                lastName = ((EditText) dialogView.findViewById(R.id.confirmation_dialog_name_edittext)).getText().toString().trim();
                int pos = ((Spinner) dialogView.findViewById(R.id.guest_type)).getSelectedItemPosition();
                // Position 0 of the guest_type array maps to MAIN_GUEST; every other position maps
                // to GUEST_TYPE_SHARE.
                guestType = pos == 0 ? "MAIN_GUEST" : "GUEST_TYPE_SHARE";

                // Both fields must be non-empty after trimming; otherwise the inline error shows
                // and the dialog stays open.
                if (bookingId.isEmpty() || lastName.isEmpty()) {
                    dialogView.findViewById(R.id.confirmation_dialog_error_txt).setVisibility(View.VISIBLE);
                    String str1 = getResources().getString(R.string.confirmation_dialog_error_txt);
                    ((TextView) dialogView.findViewById(R.id.confirmation_dialog_error_txt)).setText(str1);
                    return;
                }

                // Only the booking id and spinner position are saved for the next prefill; the
                // last name field is read from preferences but not written back here.
                activity.prefrence.edit().putString("booking_id", bookingId).commit();
                activity.prefrence.edit().putInt("booking_type", pos).commit();

                // dismiss does not fire the OnCancelListener, so submitting closes the dialog
                // without cancelling the check-in.
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                checkBookingId();
            }
        });
        // Back or an outside tap cancels the dialog, which calls cancelTask(false); that resets
        // the BLE manager and UI but does not restart the beacon service.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogView).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelTask(false);
                    }
                }
        ).setCancelable(true);


        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Sends the booking number, email, user id, last name, guest type and device serial for
     * validation. Only a JSON reply with no message and hasValidBookingId equal to true continues
     * to uploadDocs.
     */
    public final void checkBookingId() {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return PortalAPIManager.getInstance(getActivity()).validateBookingNum(bookingId, Utils.getStringPreference(getActivity(), "email", ""), Utils.getStringPreference(getActivity(), "userId", ""), lastName, guestType, Build.SERIAL);
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                if (!activity.isCheckingIn)
                    return null;
                final String result = task.getResult();

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GLog.GlogText(TAG, "Check BookingId: " + result);
                        // Here an "Error: " result is shown as it stands and ends the check-in.
                        if (result.startsWith("Error: ")) {
                            String errorMsg = result.replace("Error: ", "");
                            onErrorCheckin(errorMsg);
                            return;
                        }
                        try {
                            // Unlike the other steps, the raw result is parsed here because the
                            // error prefix case has already returned.
                            JSONObject json = new JSONObject(result);
                            if (json.optString("message").isEmpty()) {
                                // optString turns a JSON boolean true into the string "true", so
                                // both a boolean and a string value pass this check.
                                if (json.optString("hasValidBookingId").equalsIgnoreCase("true")) {
                                    uploadDocs();
                                } else {
                                    Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/validateBookingNum/cn", json.optString("message"));
                                    onErrorCheckin(json.optString("message"));
                                }
                            } else {
                                Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/validateBookingNum/cn", json.optString("message"));
                                onErrorCheckin(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "https://api.acmestay.example/face/validateBookingNum/cn", "" + result);
                            onErrorCheckin(result);
                        }
                    }
                });

                return null;
            }
        });

    }

    /**
     * Chooses how to confirm the user before the booking dialog. isFallback true, a missing
     * FingerprintManager or absent sensor open the dialog directly. Enrolled fingerprints start a
     * scan with its own dialog, and a sensor with no enrolled fingerprints uses the lock screen
     * confirmation, result code 1. It returns false only when the lock screen is not secure.
     */
    public final boolean authenticate(final String finalKioskName, boolean isFallback) {
        // Short-circuit order keeps mFingerprintManager from being dereferenced on devices below
        // API 23, where it is null.
        if (!isFallback && mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
            if (mFingerprintManager.hasEnrolledFingerprints()) {
                mCancellationSignal = new CancellationSignal();
                Handler handler = new Handler();
                // Set before the scan dialog or the system credential screen takes over, for the
                // activity to read later.
                activity.mPausing = true;
                // No crypto object and flags 0; callbacks arrive through a Handler made on the
                // calling thread.
                mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The scan is stopped before the booking dialog replaces the shared
                        // alertDialog, so the fingerprint dialog is the one dismissed.
                        stopScanFingerprint();
                        showBookingIdDialog();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Cancellation caused by switching to the lock screen is not an error
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && mSwitching) {
                            mSwitching = false;
                            return;
                        }
                        // Any other error, including the cancel caused by the dialog's Cancel
                        // button, shows the system text and cancels the check-in.
                        Toast.makeText(activity, errString, Toast.LENGTH_SHORT).show();
                        cancelTask(true);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Help messages and failed matches only toast; the scan keeps listening
                        // until success, error or cancel.
                        Toast.makeText(activity, helpString, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        Toast.makeText(activity, "" + WrongFingerprintText, Toast.LENGTH_SHORT).show();
                    }
                }, handler);
                @SuppressLint("InflateParams")
                View v = this.getActivity().getLayoutInflater().inflate(R.layout.fingerprint_dialog, null, false);
                ((TextView) v.findViewById(R.id.fingerprint_description)).setText(getString(R.string.fingerprint_description, finalKioskName));
                // Not cancelable, so the user must pick one of the two buttons to leave the scan.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setCancelable(false).setNegativeButton("" + cancelText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling the signal produces a cancel error in the callback;
                                // mSwitching is false here, so that error ends the check-in.
                                stopScanFingerprint();
                            }
                        }).setPositiveButton("" + USERLOCKSCREEN,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before cancelling so the cancel error is
                                // ignored, and the recursive call with isFallback true opens the
                                // booking dialog.
                                mSwitching = true;
                                stopScanFingerprint();
                                authenticate(finalKioskName, true);
                            }
                        }).setView(v);
                alertDialog = builder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
                return true;
            }

            // No enrolled fingerprint: fall back to the device lock screen credential confirmation.
            if (mKeyguardManager.isKeyguardSecure()) {
                Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent("" + UnlockYourPhoneTitle, "" + unlockYourPhone);
                try {
                    // The confirmation result comes back to onActivityResult under request code 1.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the credential intent, the booking dialog opens
                    // directly.
                    showBookingIdDialog();
                }
                activity.mPausing = true;
                return true;
            } else {
                // With no secure lock screen there is no way to confirm the user, so the run ends
                // with the lock screen message.
                onErrorCheckin("" + SecureLockScreen);
                return false;
            }
        }

        // Reached when isFallback is true or no fingerprint sensor is available.
        showBookingIdDialog();
        return true;
    }

    /**
     * Launches the face capture activity with the booking details under request code 2, or ends
     * the run when the camera check fails.
     */
    public final void checkFaceId() {
        if (checkCameraHardware(getContext())) {
            Intent intent = new Intent(getActivity(), CameraActivityTwo.class);
            intent.putExtra("Guest Type", guestType);
            intent.putExtra("Last Name", lastName);
            intent.putExtra("Booking Number", bookingId);

            // The extra keys must match what CameraActivityTwo reads; its result is handled under
            // request code 2.
            startActivityForResult(intent, 2);
        } else {
            onErrorCheckin("" + getResources().getString(R.string.FaceIDonErrorCheckin));
        }
    }

    /**
     * Needs the camera feature and more than one camera, so a device with a single camera fails
     * this check and cannot do face matching.
     */
    public final boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                Camera.getNumberOfCameras() > 1;

    }

    /**
     * Request code 1 is the lock screen confirmation and 2 is the face capture activity; any other
     * code is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GLog.GlogText(TAG, "onActivityResult Fragment");
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Half a second passes before the booking dialog opens after the system
                    // credential screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBookingIdDialog();
                        }
                    }, 500);

                } else {
                    // The user canceled or didn't complete the lock screen operation.
                    cancelTask(true);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful face match a toast shows, and half a second later the
                    // remote success path runs.
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessRemoteCheckin();
                        }
                    }, 500);
                } else {
                    // A failed capture may carry a message extra, which is shown before the run is
                    // cancelled.
                    if (data != null && data.getStringExtra("message") != null)
                        Utils.showMessageDialog(getActivity(), "" + closeText, "" + data.getStringExtra("message"));
                    cancelTask(true);
                }
                break;
        }
    }

    /**
     * Requires that a fingerprint scan was started, since it uses both alertDialog and
     * mCancellationSignal, which only that path sets together.
     */
    public final void stopScanFingerprint() {
        alertDialog.dismiss();
        mCancellationSignal.cancel();
    }

    /**
     * Ends a check-in. stopManager restarts the beacon service, then the BLE manager stops
     * scanning, disconnects, closes and drops its callback before the UI resets.
     */
    public void cancelTask(boolean stopManager) {
        if (stopManager) {
            // Only cancels started by the user restart the beacon service; the booking dialog's
            // cancel listener passes false.
            MainBeaconManager.getInstance(activity).startService(activity);
        }

        // resetParams sits inside this block, so the UI resets only when the manager exists and
        // every teardown call succeeds; otherwise a system dialog shows instead.
        if(mBLECheckinManager!=null){
            try {
                mBLECheckinManager.scanLeDevice(false);
                mBLECheckinManager.disconnect();
                mBLECheckinManager.close();
                mBLECheckinManager.removeCallback();
                resetParams();
            } catch (Exception e) {
                DialogUtils.showSystemDialog(activity);
            }
        }
    }

    /**
     * Returns the button, spinner and flags to idle. Clearing isCheckingIn makes every pending
     * background continuation drop its result.
     */
    public final void resetParams() {
        isRotate = false;
        isScaling = false;
        activity.isCheckingIn = false;
        loading.removeCallbacks(rotateRunnable);
        loader.setImageResource(R.drawable.check_in_button_border);
        checkImg.setImageResource(R.drawable.check_in_logo_without_word);
        checkImg_text.setVisibility(View.VISIBLE);
    }

    /**
     * BLE callback carrying the door key string. It saves the key and records the booking as
     * checked in. When the key lists wifi networks, a details dialog shows 40 seconds later.
     * Type-2 keys are then fetched into the mobile keys SDK, and other keys go straight to the
     * finish animation.
     */
    @Override
    public void onSuccessCheckin(final String doorkey) {
        if (doorkey != null && !TextUtils.isEmpty(doorkey)) {
            GLog.GlogText(TAG, "door key received");
            // Parsed off the main thread before posting; door name, wifi list, key type and expiry
            // all come from this object.
            final SoftwareKey key = new SoftwareKey(doorkey);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences prefrence = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

                    Answers.getInstance().logCustom(new CustomEvent("Checkin success")
                            .putCustomAttribute("Email", prefrence.getString("email", "Unknown")).putCustomAttribute("Room", key.getmDoorName()));

                    // A false return from saveDoorKey shows the key's expiry time instead and
                    // still plays the finish animation.
                    if (KeyManager.getInstance(getActivity()).saveDoorKey(doorkey)) {

                        SharedPreferences.Editor edit = activity.prefrence.edit();
                        edit.putBoolean("checked_out", false);
                        // The booking id in use is copied to checked_booking_id, and checked_out
                        // is cleared in the same commit.
                        edit.putString("checked_booking_id", activity.prefrence.getString("booking_id", ""));
                        edit.commit();

                        // substring(0, 10) assumes the key string has at least ten characters and
                        // throws for a shorter one.
                        Answers.getInstance().logCustom(new CustomEvent("CheckIn").putCustomAttribute("doorkey", doorkey.substring(0, 10)));

                        // No dialog is scheduled when the key has no wifi list or an empty one.
                        if (key.getmWifiInfoList() != null && !key.getmWifiInfoList().isEmpty()) {
                            String keyMessage = "";


                            // One network gives the lines Wifi: name, optional Username: user and
                            // Password: pass; the username line is left out when it is blank after
                            // trimming.
                            if(key.getmWifiInfoList().size()==1){
                                SoftwareKey.WifiInfo info = key.getmWifiInfoList().get(0);
                                keyMessage += "Wifi: " +  info.getWifiName() + "\n";
                                if (info.getWifiUsername().trim().length() > 0) {
                                    keyMessage += "Username: " + info.getWifiUsername() + "\n";
                                }
                                keyMessage += "Password: " + info.getWifiPassword();
                            } else {
                                // With several networks each entry is numbered from 1 and entries
                                // are separated by a blank line, for example 1. name, Password: a,
                                // blank line, 2. name, Password: b.
                                int count = 0;
                                for(SoftwareKey.WifiInfo info : key.getmWifiInfoList()){
                                    count++;
                                    if(count>1){
                                        keyMessage += "\n\n";
                                    }
                                    keyMessage += count + ". " +  info.getWifiName() + "\n";
                                    if (info.getWifiUsername().trim().length() > 0) {
                                        keyMessage += "Username: " + info.getWifiUsername() + "\n";
                                    }
                                    keyMessage += "Password: " + info.getWifiPassword();
                                }
                            }
                            final String finalMsg = keyMessage;
                            // 40 * 1000 ms, so the wifi dialog appears 40 seconds after the
                            // check-in and cannot be dismissed except with its button.
                            loading.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setCancelable(false)
                                            .setMessage(finalMsg)
                                            .setTitle("" + WifiAccess_text).setPositiveButton("" + closeText, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }, 40 * 1000);
                        }

                        // Type 2 resets the retry counter before fetching, so every new key gets
                        // its own set of retries.
                        if (key.getKeyType() == 2) {
                            fetchKeyCount = 0;
                            Toast.makeText(getContext(), "" + CheckInSucceeded, Toast.LENGTH_LONG).show();
                            fetchKey(key);
                        } else {
                            loading.postDelayed(scaleRunnable, 1);
                        }
                    } else {
                        // The expiry shows as abbreviated weekday and month, day, four-digit year
                        // and 24-hour time, added to the cached expiry text.
                        DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE MMM dd, yyyy HH:mm");
                        DateTime instant = new DateTime(key.getExpiryTimeMillis());
                        Toast.makeText(getContext(), keyExpiredOn + instant.toString(fmt), Toast.LENGTH_LONG).show();
                        loading.postDelayed(scaleRunnable, 1);
                    }
                }
            });
        }
    }

    /**
     * Updates the SDK endpoint and reports whether keys arrived. Each outcome posts scaleRunnable,
     * including errors and an endpoint that isn't set up, so the finish animation always follows.
     * Failed transactions may re-enter this method.
     */
    public final void fetchKey(final SoftwareKey key) {
        final MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        try {
            // An endpoint that isn't set up skips the update and goes straight to the finish
            // animation.
            if (mobileKeysApi.getMobileKeys().isEndpointSetupComplete()) {

                mobileKeysApi.getMobileKeys().endpointUpdate(new MobileKeysCallback() {
                    @Override
                    public void handleMobileKeysTransactionCompleted() {
                        try {
                            // The setup state is checked again after the update, because a
                            // completed transaction can still leave the endpoint unusable.
                            if (!mobileKeysApi.getMobileKeys().isEndpointSetupComplete()) {
                                Toast.makeText(getContext(), "" + keyData_corrupted, Toast.LENGTH_LONG).show();
                                loading.postDelayed(scaleRunnable, 1);
                            } else {
                                GLog.GlogText(TAG, "SDK has " + mobileKeysApi.getMobileKeys().listMobileKeys().size() + " keys");
                                if (mobileKeysApi.getMobileKeys().listMobileKeys().size() > 0) {
                                    Toast.makeText(getContext(), Received_key_for_door_text + key.getmDoorName(), Toast.LENGTH_LONG).show();
                                    loading.postDelayed(scaleRunnable, 1);
                                } else {
                                    Toast.makeText(getContext(), "" + CannotFindlistMobileKey_text, Toast.LENGTH_LONG).show();
                                    loading.postDelayed(scaleRunnable, 1);
                                }
                            }
                        } catch (MobileKeysException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            loading.postDelayed(scaleRunnable, 1);
                        }

                    }

                    @Override
                    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                        Crashlytics.logException(e);
                        // Post-increment means counts 0 through 9 pass, so at most ten retries
                        // follow the first attempt; the counter only rises when shouldRetry is
                        // true, thanks to short-circuit evaluation.
                        if (AccountSetupActivity.shouldRetry(e, getActivity()) && fetchKeyCount++ < 10) {
                            fetchKey(key);
                        } else {
                            // When retries are exhausted or not allowed, the check-in is still
                            // reported as successful.
                            Toast.makeText(getContext(), "" + checkedInSuccessText, Toast.LENGTH_LONG).show();

                            SharedPreferences prefrence = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

                            try {
                                    // The room comes from the first key in the key manager's list
                                    // and the endpoint id from the SDK; only a MobileKeysException
                                    // from these lookups is caught.
                                    Answers.getInstance().logCustom(new CustomEvent("Error download key after check-in").putCustomAttribute("email", prefrence.getString("email", "Unknown"))
                                            .putCustomAttribute("id", prefrence.getString("userId", "Unknown"))
                                            .putCustomAttribute("name", prefrence.getString("first_name", "Unknown") + " " + prefrence.getString("last_name", "Unknown"))
                                            .putCustomAttribute("room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName())
                                            .putCustomAttribute("endpointId", MobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getSeosId()));
                            } catch (MobileKeysException e1) {
                                Crashlytics.logException(e1);
                                e1.printStackTrace();
                            }

                            loading.postDelayed(scaleRunnable, 1);
                        }
                    }
                });
            } else {
                // Both this fallback and the catch below post the finish animation, so the UI
                // never waits on a key download that did not start.
                loading.postDelayed(scaleRunnable, 1);
            }
        } catch (MobileKeysException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            loading.postDelayed(scaleRunnable, 1);
        }
    }

    /**
     * Error sink for every step. It may be called from background threads, so it posts to the UI
     * thread, logs the failure with the stored email, shows the message and resets to idle.
     */
    @Override
    public void onErrorCheckin(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Answers.getInstance().logCustom(new CustomEvent("Checkin failure").putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", "Unknown")).putCustomAttribute("Error", message));
                Utils.showMessageDialog(getActivity(), "" + closeText, message);
                // Resetting clears isCheckingIn, which stops any still-pending continuation from
                // acting on its result.
                resetParams();
            }
        });
    }

    /**
     * Final step after a successful face match: it reports success, sets the show_next_error flag,
     * logs the event, shows the confirmation and resets the UI.
     */
    public final void onSuccessRemoteCheckin() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.sendToDataCollector(getActivity(), Constants.REQUEST_SUCCESS, "https://api.acmestay.example/face/facecheck", "Remote Checkin success");
                // commit writes the flag synchronously before the dialog shows.
                getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit().putBoolean("show_next_error", true).commit();
                Answers.getInstance().logCustom(new CustomEvent("Remote Checkin success").putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", "Unknown")));
                Utils.showMessageDialog(getActivity(), "" + closeText, "" + facialRecognitionSuccessText);
                resetParams();
            }
        });
    }

    /**
     * Called when a kiosk beacon is found; the beacon service is restarted before connecting.
     */
    @Override
    public void onFoundKiosk(String beaconId) {
        // Restart the beacon service and connect over BLE
        MainBeaconManager.getInstance(activity).startService(activity);
        // Passes false to connect; its meaning is defined in BLECheckinManager.
        mBLECheckinManager.connect(false);
    }

    /**
     * Triggers the check-in button's click handler as if tapped, and does nothing before the views
     * are bound in onCreateView.
     */
    public void manualClick() {
        if (checkImg != null) {
            checkImg.performClick();
        }
    }
}
