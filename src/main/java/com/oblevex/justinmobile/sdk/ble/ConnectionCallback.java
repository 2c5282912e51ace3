package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.exceptions.SaltoException;

/**
 * Outcome of one connection to a lock: a result code, or an error and whether to try again.
 */
public interface ConnectionCallback {

    void onProgress(int process);

    void onError(SaltoException error, boolean isRetry);
}
