/*
 * The launch screen. It starts crash reporting, analytics and the database, reads the installed
 * version name, and then fetches the store listing on a background task to find the newest
 * published version. When the task finishes, a higher store version brings up an update dialog;
 * every other outcome, including network or parse failure, calls scheduleNavigation, which posts
 * runnable after 1000 ms. runnable opens the login flow or account setup, depending on stored
 * preferences, and finishes this activity. onPause and onDestroy remove the pending post, and
 * onResume posts it again, so navigation happens only while the screen is visible.
 */
package com.calnevio.gpch.android.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.appsee.Appsee;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.database.DataBaseHelper;
import com.calnevio.gpch.android.gcm.RegistrationIntentService;
import com.calnevio.gpch.android.logger.Log;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SplashActivity extends BaseActivity {

    public String currentVersion;
    public String latestVersion;
    public Handler splash = new Handler();
    public SharedPreferences prefrence;
    /**
     * Set once navigation is first scheduled; onResume reads it to repost the delayed runnable
     * after a pause removed it.
     */
    private boolean navigationScheduled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Fabric.with(this, new Answers(), new Crashlytics());
        setContentView(R.layout.activity_splash);

        prefrence = getSharedPreferences(Constants.preferece_name, MODE_PRIVATE);
        DataBaseHelper.getInstance(this);


        Appsee.start();
        getCurrentVersion();

    }

    /**
     * If the package lookup fails, currentVersion stays null, and the background task is still
     * started.
     */
    public final void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            currentVersion = pInfo.versionName;
            Log.i("currentVersion--", currentVersion);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        new GetLatestVersion().execute();
    }


    public class GetLatestVersion extends AsyncTask<String, String, JSONObject> {
        private GetLatestVersion() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public JSONObject doInBackground(String... params) {
            //It retrieves the latest version by scraping the content of current version from play store at runtime
            boolean hasUpdate = hasUpdate();
            Document doc = null;
            try {
                doc = Jsoup.connect(Constants.host("https://play.google.com/store/apps/details?id=com.calnevio.gpch.android&hl=en")).get();

                // Takes the text of the eighth element with class "htlgb". If the page has fewer
                // matches, get throws, the catch below swallows it, and latestVersion stays null,
                // which leads straight to navigation.
                latestVersion = doc.getElementsByClass("htlgb").get(7).text();

                Log.i("latestVersion--", latestVersion);

                // latestVersion is already assigned before this parse, so a dotted value such as
                // "2.3" that makes parseInt throw still reaches onPostExecute.
                int versionValue = Integer.parseInt(latestVersion.trim());
                Log.i("i--", versionValue + "");
            } catch (Exception e) {
                e.printStackTrace();

            }
            return new JSONObject();
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            Log.i("currentVersion--", currentVersion + " , " + latestVersion);

            // A newer store version shows the update dialog; any other outcome schedules
            // navigation after 1000 ms.
            if (latestVersion != null && !latestVersion.isEmpty()) {
                try {
                    // Both sides go through value, so a non-numeric part in either one throws
                    // NumberFormatException, caught below, and the app navigates instead of
                    // prompting.
                    if (value(currentVersion) < value(latestVersion)) {
                        showUpdateDialog();
                    } else {
                        scheduleNavigation();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    scheduleNavigation();
                }
            } else {
                scheduleNavigation();
            }
        }


        /**
         * Fetches and reads the listing on its own and returns true only when the store value is
         * higher; any exception gives false.
         */
        public boolean hasUpdate() {
            try {
                boolean hasUpdate = false;
                String urlOfAppFromPlayStore = Constants.host("https://play.google.com/store/apps/details?id=com.calnevio.gpch.android&hl=en");
                String curVersion = currentVersion;
                String newVersion = null;

                Document doc = Jsoup.connect(urlOfAppFromPlayStore).get();
                newVersion = doc.getElementsByClass("htlgb").get(7).text();
                Log.i("latestVersion--", newVersion);

                if (value(currentVersion) < value(newVersion))
                    hasUpdate = true;

                return hasUpdate;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        //It calculates and returns a value for the recieved argument which is the version of the code
        public final long value(String v) {
            // Works from the last dot, giving each part two decimal places. Example: "2.3.4"
            // becomes value("2.3") * 100 + 4, and value("2.3") is 203, so the result is 20304.
            // "1.10" gives 110 and beats "1.9", which gives 109. A part of 100 or more carries
            // over: "1.100" and "2.0" both give 200.
            long l = 0;
            String trimmed = v.trim();
            if (!trimmed.contains(".")) {
                l = Long.valueOf(trimmed);
            } else {
                int s = trimmed.lastIndexOf(".");
                String main_v = trimmed.substring(0, s);
                String temp2 = trimmed.substring(s + 1);
                l = value(main_v) * 100 + value(temp2);
            }
            return l;
        }


        //It displays Dialog to the user when an update is available and takes the user directly to the play store
        public final void showUpdateDialog() {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
            alertDialogBuilder.setMessage("please update Your App latest version is Available " + latestVersion);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Back-button cancellation continues to the next screen, just like the Cancel
                    // button.
                    scheduleNavigation();
                }
            });
            alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Dismissing is not cancelling, so onCancel does not fire and no navigation is
                    // scheduled. The splash stays in place after the store opens.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.calnevio.gpch.android")));
                    dialog.dismiss();
                }
            });


            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scheduleNavigation();
                }
            });


            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // Touches outside the dialog no longer close it, but setCancelable(true) still lets
            // the back button cancel it.
            alertDialog.setCanceledOnTouchOutside(false);
        }

    }

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Goes to StartupActivity when no user id is stored, when the logout flag is "1", or
            // when the stored id equals the fixed value "17360". Otherwise the user goes to
            // AccountSetupActivity.
            if (TextUtils.isEmpty(prefrence.getString(Constants.userId, "")) || prefrence.getString(Constants.logout, "0").equals("1") || prefrence.getString(Constants.userId, "").equalsIgnoreCase("17360")) {
                startActivity(new Intent(SplashActivity.this, StartupActivity.class));
            } else {
                Intent intent = new Intent(SplashActivity.this, AccountSetupActivity.class);
                intent.putExtra("framId", 0);
                startActivity(intent);
                GLog.GlogText("SplashActivity", "SplashActivity");

            }
            // finish removes the splash from the back stack, so pressing back from the next screen
            // does not return here.
            finish();

        }
    };

    private void scheduleNavigation() {
        navigationScheduled = true;
        splash.postDelayed(runnable, 1000);
    }

    @Override
    public void onPause() {
        // Removing the pending runnable here stops it from starting the next activity while the
        // splash is in the background.
        splash.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        splash.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposts with the full 1000 ms delay, not the time left. Example: paused 800 ms after
        // scheduling, the app still waits a whole second after resuming.
        if (navigationScheduled) {
            splash.removeCallbacks(runnable);
            splash.postDelayed(runnable, 1000);
        }

        // The registration service starts on every resume while Play services are available.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        String language = PrefrenceUtils.readLanguageChoose(getApplicationContext());
        // Only "ENG" and "CN" set up ViewPump with a font here; any other language value leaves it
        // unchanged.
        if (language.equals("ENG")) {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("fonts/MetaPlusNormalRoman.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()
                    ))
                    .build());
        } else if (language.equals("CN")) {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath("fonts/AdobeHeitiStdR.ttf")
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()
                    ))
                    .build());
        }
    }

    /**
     * Returns true only for SUCCESS. When the failure is one the user can resolve, it also shows
     * Google's error dialog, passing 9000 as its request code.
     */
    public final boolean checkPlayServices() {
        int resultCode;
        final int PLAY_SERVICES_RESOLUTION_REQUEST;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
