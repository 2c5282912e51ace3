package com.calnevio.gpch.android.startup;

/** Receives the result of the start-up tasks on the main thread. */
public interface AsyncTaskCallback {
    void onResult(Object result);
}
