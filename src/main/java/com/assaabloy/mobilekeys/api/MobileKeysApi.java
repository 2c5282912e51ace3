/*
 * Holds the SDK's process-wide state: one MobileKeys bound to the application context, and a
 * reader connection controller built lazily from it. initialize must run before getMobileKeys or
 * getReaderConnectionController, since both throw IllegalStateException until it does. All state
 * is read and written under the instance's lock.
 */
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

import app.access.ConnectionController;
import app.access.EventBus;
import app.access.NetworkReaderControllerImpl;
import app.access.RetryConfig;

/** Entry point of the mobile-keys SDK; initialized once by the application. */
public class MobileKeysApi {
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();
    public static final int NETWORK_TIMEOUT_MS = 5000;

    private Context context;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    /** Binds the SDK to the application; a later call for the same application changes nothing. */
    public synchronized void initialize(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The contexts are compared by reference. A first call, or a call with another application
        // context, rebuilds MobileKeys.
        if (mobileKeys == null || this.context != applicationContext) {
            this.context = applicationContext;
            mobileKeys = new MobileKeys(applicationContext);
            // Dropped so the next getReaderConnectionController builds a controller on the new
            // context instead of returning one tied to the old context.
            readerConnectionController = null;
        }
    }

    public synchronized boolean isInitialized() {
        return mobileKeys != null;
    }

    public synchronized MobileKeys getMobileKeys() {
        if (mobileKeys == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
        return mobileKeys;
    }

    /**
     * BLE scanning as the central role, with openings decided by the opening trigger; NFC card
     * emulation; network readers over TCP.
     */
    public synchronized ReaderConnectionController getReaderConnectionController() {
        // Called only for its check, so an uninitialized API throws before any scanning or network
        // part is built.
        getMobileKeys();
        if (readerConnectionController == null) {
            // Central role only, background scanning off (the second argument), and a fresh
            // trigger mediator owned by this controller's configuration.
            ScanConfiguration scanConfiguration = new ScanConfiguration(BluetoothMode.CENTRAL, false,
                    RetryConfig.defaultConfig(), new OpeningTriggerMediator());
            // The same 5000 ms value is passed for both NetworkParameters arguments.
            NetworkReaderControllerImpl networkController = new NetworkReaderControllerImpl(
                    new NetworkParameters(NETWORK_TIMEOUT_MS, NETWORK_TIMEOUT_MS), EventBus.getInstance(context));
            readerConnectionController = new ConnectionController(context, scanConfiguration,
                    new NfcParameters(false), networkController);
        }
        return readerConnectionController;
    }
}
