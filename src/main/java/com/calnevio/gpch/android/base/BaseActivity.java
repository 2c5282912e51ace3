/*
 * Serves as the common base for the app's activities. It applies the saved language before loading
 * localized strings, and uses static flags to tell a real return from the background apart from a
 * switch between the app's own screens, refreshing mobile key endpoints only after a real return.
 * On every resume it fetches the terms and conditions in the background and stores them. It also
 * opens the chat module, either directly or after a storage permission grant: it checks the
 * account and network, registers the push token behind a loading dialog, and starts a chat
 * labelled with the guest's name and first key's door.
 */
package com.calnevio.gpch.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import bolts.Continuation;
import bolts.Task;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.winimy.seechatlib.RegisterUserCallBack;
import com.winimy.seechatlib.SeeChatInterface;
import com.winimy.seechatlib.SeeChatLib;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();

    public static final int REQUEST_LOCATION_PERMISSION = 10;
    /**
     * These three flags are static, so every activity built on this class reads and writes the
     * same values; they carry state across activity switches, not per screen.
     */
    public static boolean mAppTransitioning = false;
    public static boolean mAppPausing = false;
    public static boolean mAppCreated = false;
    public static LoadingDialog loadingDialog = null;
    /**
     * Filled in onCreate from resources after the language is applied, so toasts and dialogs later
     * show text in the chosen language.
     */
    public String noFilePermissionText;
    public String linkYourAccountText;
    public String closeText;
    public String errorStartMessageText;
    public String errorStartMessageTryAgainText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//        Localize device language
        String languageChoose = PrefrenceUtils.readLanguageChoose(getApplicationContext());
        GLog.GlogText("BaseActivity", "BaseActivity-onCreate" + languageChoose);
        // Only "ENG" and "CN" change the locale; any other stored value keeps the device's
        // configuration.
        if (languageChoose.equals("ENG")){
            changeAppLanguageBase( Locale.US);
        }else if (languageChoose.equals("CN")){
            changeAppLanguageBase( Locale.SIMPLIFIED_CHINESE);
        }
        // Must come after changeAppLanguageBase, otherwise these strings would be read from the
        // previous locale.
        noFilePermissionText = getResources().getString(R.string.noFilePermissionText);
        linkYourAccountText = getResources().getString(R.string.linkYourAccountText);
        closeText = getResources().getString(R.string.closeText);
        errorStartMessageText = getResources().getString(R.string.errorStartMessageText);
        errorStartMessageTryAgainText = getResources().getString(R.string.errorStartMessageTryAgainText);
    }

    public boolean isOnForeground() {
        // Reflects the shared flag, so the answer is the same whichever activity asks.
        return !mAppPausing;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Android resumes the incoming activity before stopping the outgoing one, so an in-app
        // switch has already set mAppTransitioning here and pausing stays false; a stop with no
        // pending transition means the app left the foreground.
        if (mAppTransitioning) {
            mAppPausing = false;
        } else {
            mAppPausing = true;
        }
        // Reset so the next stop is judged afresh.
        mAppTransitioning = false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        GLog.GlogText("BaseActivity", "BaseActivity-onResume");
        // On the very first resume the app is treated as coming back from a pause, so the endpoint
        // update also runs at launch.
        if (!mAppCreated) {
            mAppPausing = true;
            mAppCreated = true;
        }

        if (mAppPausing) {
            GLog.GlogText(BaseActivity.class.getSimpleName(), "Resumed from pause");
            mAppPausing = false;
            // Both callbacks are empty, so the outcome of the endpoint update is neither shown nor
            // retried.
            MobileKeysApi.getInstance().getMobileKeys().endpointUpdate(new MobileKeysCallback() {
                @Override
                public void handleMobileKeysTransactionCompleted() {

                }

                @Override
                public void handleMobileKeysTransactionFailed(MobileKeysException e) {

                }
            });
        } else {
            // Pausing was false, so another activity of the app is still visible; marking the
            // transition lets the outgoing activity's onStop keep pausing false.
            mAppTransitioning = true;
            GLog.GlogText(BaseActivity.class.getSimpleName(), "Still on foreground");
        }


        // Runs on every resume of every subclass, whether or not the app was paused.
        fetchTermsAndCondition();
    }

    private void fetchTermsAndCondition() {

        // The network call runs off the main thread; the continuation receives its result.
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                PortalAPIManager api = PortalAPIManager.getInstance(BaseActivity.this);

                String result = api.getTnC();

                return result;
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) {
                String result = task.getResult();

                // The continuation may run on a background thread, so the result is handled on the
                // UI thread before the preference is written.
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.GlogText(TAG, "TnC: " + result);

                        if (result == null) {
                            return;
                        }

                        String response = result;
                        // An error-prefixed body is still parsed as JSON; replace removes every
                        // occurrence of the prefix, not only the leading one.
                        if (response.startsWith("Error: ")) {
                            response = response.replace("Error: ", "");
                        }

                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // The stored "TNC" value changes only on a case-insensitive "success"
                            // status; unparsable text is logged and leaves the old value.
                            if (object.optString("status").equalsIgnoreCase("success")) {
                                Utils.setStringPreferences(BaseActivity.this, "TNC", object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                return null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation in every subclass through the ViewPump
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled; other request codes fall through with no action.
        switch (requestCode) {
            // write external storage permission request
            case PermissionCheck.EXTERNAL_STORAGE_REQUEST:
                try {
                    // An empty grantResults array throws on index 0; the catch turns that into a
                    // log entry with no toast and no chat.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openMessageModule(BaseActivity.this);// now can open chat
                    } else {
                        Toast.makeText(this, noFilePermissionText, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    GLog.GlogText("ContainerActivity", "WRITE_EXTERNAL_PERMISSION_REQUEST");
                }
        }
    }

    /**
     * The activity argument supplies the dialog, preferences and toasts, while the strings and the
     * data collector use this instance.
     */
    public void openMessageModule(Activity activity) {

        String languageChoose = PrefrenceUtils.readLanguageChoose(getApplicationContext());

        // A new dialog is built on each call, bound to the activity that opens the chat.
        final LoadingDialog dialog = new LoadingDialog(activity);
        // An account whose stored userId equals the fixed value checked here is told to link its
        // account and never reaches the network check or registration.
        if (activity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("userId", "").equalsIgnoreCase("17360")) {
            Toast.makeText(activity, linkYourAccountText, Toast.LENGTH_LONG).show();
            return;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            Utils.showMessageDialog(activity, "" + closeText, Constants.NetworkErrorMessage);
        } else {
            SeeChatInterface seeChatInterface = new SeeChatLib().getInstance(activity);

            seeChatInterface.setEnvironment(SeeChatInterface.ENV.PRODUCTION);
            final String email = activity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", "");

            SharedPreferences sharedPreferences = activity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
            String firstName = sharedPreferences.getString("first_name", "");
            String middleName = sharedPreferences.getString("middle_name", "");
            String lastName = sharedPreferences.getString("last_name", "");
            String name = firstName + " " + middleName + " " +  lastName;
            name = name.trim().isEmpty() ? "Guest" : name;

            // An empty token is still passed to registration; the log records only whether it is
            // set.
            String token = Utils.getFCMStringPreference(activity.getApplicationContext(), Constants.FCM_REG_ID, "");
            GLog.GlogText("HomeFragment", "Token: " + (token == null || token.isEmpty() ? "empty" : "set"));
            if (!Utils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, errorStartMessageText, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is shown in onBefore and hidden in both onSuccess and onFailure, so
                // each outcome closes it.
                seeChatInterface.registerUserToken(email, token/* fcm token*/, new RegisterUserCallBack() {
                    @Override
                    public void onBefore() {
                        dialog.showLoading();
                    }

                    @Override
                    public void onSuccess() {
                        dialog.hideLoading();
                        GLog.GlogText("SeeChat", "Success register");

                        String userName = "Guest";
                        if (activity != null) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

                            String fname = sharedPreferences.getString("first_name", "");
                            String mname = sharedPreferences.getString("middle_name", "");
                            String lname = sharedPreferences.getString("last_name", "");

                            // Example: "Ann", "", "Lee" gives "Ann..Lee", which the replace below
                            // turns into "Ann.Lee"; if all three parts are empty the name is
                            // "Guest".
                            userName = fname + "." + mname + "." + lname;
                            userName = (fname + mname + lname).trim().isEmpty() ? "Guest" : userName;
                        }

                        // Only one pass is made, so a name with just a first part, such as
                        // "Ann..", becomes "Ann.".
                        userName = userName.replace("..", ".");

                        String keyName = userName;
                        // Only the first key in the list is used; with a door named "12" the label
                        // becomes "Rm.12-Ann.Lee", and with no keys it is the bare user name.
                        int numberOfKeys = KeyManager.getInstance(activity).getKeyList().size();
                        if (numberOfKeys != 0) {
                            Iterator<SoftwareKey> iterator = KeyManager.getInstance(activity).getKeyList().iterator();
                            SoftwareKey softwareKey = iterator.next();
                            keyName = "Rm." + softwareKey.getmDoorName() + "-" + userName;
                        }

                        GLog.GlogText("SeeChat", keyName);
                        // The language was read when openMessageModule was called; "ENG" selects
                        // "en" and every other value selects "ch".
                        if(languageChoose.equals("ENG")){
                            seeChatInterface.startChat("Messaging"/* room*/, "concierge@mail.example"/* hotelAccount*/, /*userAccount*/ email, keyName, "en");
                        } else {
                            seeChatInterface.startChat("Messaging"/* room*/, "concierge@mail.example"/* hotelAccount*/, /*userAccount*/ email, keyName, "ch");
                        }
                        Answers.getInstance().logCustom(new CustomEvent("Open Messaging")
                                .putCustomAttribute("Email", activity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", "")));

                        Utils.sendToDataCollector(BaseActivity.this, Constants.REQUEST_SUCCESS, "Messaging", "Success");

                    }

                    @Override
                    public void onFailure() {
                        dialog.hideLoading();
                        Toast.makeText(activity, "" + errorStartMessageTryAgainText, Toast.LENGTH_SHORT).show();
                        GLog.GlogText("SeeChat", "Error register");
                        Utils.sendToDataCollector(BaseActivity.this, Constants.REQUEST_FAILED, "Messaging", "Failed");
                    }
                });
            }
        }
    }

    /**
     * Changes the resources of this activity only, so it must run before anything reads localized
     * resources.
     */
    public void changeAppLanguageBase(Locale myLocale) {
        Locale locale;
        locale = myLocale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Configuration configuration = getResources().getConfiguration();
        // setLocale exists from API 17; older versions set the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Applies the changed configuration to the current resources so later getString calls use
        // the new locale.
        getResources().updateConfiguration(configuration, metrics);
    }
}
