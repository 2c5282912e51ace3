/*
 * Wraps the listener in one ActivityLifecycleCallbacks object and registers it on the application,
 * so every activity's resume, pause and destroy reach the listener; the other four callbacks do
 * nothing.
 */
package com.oblevex.justinmobile.obscured;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Forwards the application's activity resumes, pauses and destroys to a listener.
 */
public final class ActivityLifecycleRegistry {

    /**
     * Each call registers a new callbacks object, so calling twice delivers each event twice; the
     * returned object is what Application.unregisterActivityLifecycleCallbacks needs to stop the
     * forwarding.
     */
    public static Application.ActivityLifecycleCallbacks register(Application application, final ActivityLifecycleListener listener) {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                listener.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                listener.onDestroy(activity);
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
        return callbacks;
    }
}
