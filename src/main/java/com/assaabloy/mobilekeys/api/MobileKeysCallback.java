package com.assaabloy.mobilekeys.api;

/**
 * Result of an asynchronous mobile-keys transaction, delivered on the main thread.
 */
public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException e);
}
