/*
 * Sets up process-wide services when the process starts, before any screen opens. It keeps the
 * application context for static access, starts the image loader with default settings and the
 * mobile keys API, and registers an InternetReceiver for connectivity changes.
 */
package com.calnevio.gpch.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.database.InternetReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application {

    /**
     * Null until onCreate runs; it holds the application context rather than an activity, so it
     * keeps no screen alive.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        MobileKeysApi.getInstance().initialize(this);
        // Registered in code on the application, so it listens for as long as the process lives.
        registerReceiver(new InternetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The application context, for work that runs outside any screen. */
    public static Context getContext() {
        return context;
    }

    /** Opens the messaging module for the screen whose floating message button was tapped. */
    public static void openMessageModule(View button, Activity activity) {
        ((BaseActivity) activity).openMessageModule(activity);
    }
}
