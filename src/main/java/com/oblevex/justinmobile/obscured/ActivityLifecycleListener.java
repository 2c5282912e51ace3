package com.oblevex.justinmobile.obscured;

import android.app.Activity;

/**
 * The three activity events the lock opening reacts to.
 */
public interface ActivityLifecycleListener {

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
