package com.oblevex.justinmobile.sdk.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.oblevex.justinmobile.obscured.ActivityLifecycleListener;
import com.oblevex.justinmobile.obscured.ActivityLifecycleRegistry;
import com.oblevex.justinmobile.obscured.Logger;
import com.oblevex.justinmobile.obscured.PermissionChecker;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;
import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scanning and connection manager class
 */
public abstract class LockOpeningManager implements IMasterDeviceManagerApi {

    /**
     * Flag to indicate scan and connection process is running
     */
    public static AtomicBoolean mRunning = new AtomicBoolean();

    public static final String TAG = Logger.tagFor(LockOpeningManager.class);

    /**
     * Context will be used to perform application operations
     */
    public Context mContext;

    /**
     * Bluetooth's service instance to be used through the scan and connection process
     */
    public BluetoothService mIBluetoothLeService;

    /**
     * Instance of Bluetooth's scan manager
     */
    public BleScanManager mSaltoDeviceScanner;

    /**
     * Callback used to indicate success or failure in the opening/scanning process
     */
    public IMasterDeviceManagerResultCallback startProcessCallback;

    /**
     * Default constructor for the manager
     * @param context Instance of application Context
     * @throws SaltoException if device don't have bluetooth permissions granted
     */
    public LockOpeningManager(Context context) throws SaltoException {
        this.mContext = context;

        if(mIBluetoothLeService != null){
            Application application = ((BluetoothLeService)mIBluetoothLeService).getApplication();
            if(application != null){
                ActivityLifecycleRegistry.register(application, new ActivityLifecycleListener() {
                    @Override
                    public void onResume(Activity activity) {
                    if( mSaltoDeviceScanner != null){
                        mSaltoDeviceScanner.resetScanner();
                    }
                }

                    @Override
                    public void onPause(Activity activity) {
                        if( mSaltoDeviceScanner != null){
                            mSaltoDeviceScanner.stopScan();
                        }
                    }

                    @Override
                    public void onDestroy(Activity activity) {
                        // Unbind from service
                        mContext.unbindService(mServiceConnection);
                        mIBluetoothLeService = null;
                    }
                });
            }
        }

        // Both Bluetooth permissions are checked before binding; if either is missing, 404 is
        // thrown and no service is bound.
        int bluetoothPermission = mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH");
        int bluetoothAdminPermission = mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN");
        if( bluetoothPermission != PackageManager.PERMISSION_GRANTED || bluetoothAdminPermission != PackageManager.PERMISSION_GRANTED) {
            // Throw exception in case permissions are not granted
            throw new SaltoException(404);
        }

        // Bind to Bluetooth LE services
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // Binding is asynchronous: mIBluetoothLeService stays null until onServiceConnected runs.
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Handler used to control the main process timeout
     */
    public Handler handlerMainProcess;

    @Override
    public void startLockOpening(SaltoAccessKey accessKey, final IMasterDeviceManagerResultCallback callback) {
        Logger.info(TAG, "<START>");

        // Check whether we are already running or not
        if (mRunning.getAndSet(true)) {
            // mRunning is static, so only one opening process runs across all instances. getAndSet
            // claims the slot atomically; a caller that finds it taken gets 401.
            final SaltoException busyError = new SaltoException(401);
            Logger.error(TAG, busyError.getLocalizedMessage());
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(busyError);
                    }
                }
            });
            return;
        }

        startProcessCallback = callback;

        handlerMainProcess = new Handler(mContext.getMainLooper());

        synchronized (this) {
            // hasPermissionsToContinue reports its own failure, which also clears mRunning, so
            // returning here leaves no process claimed.
            if (!hasPermissionsToContinue()) {
                return;
            }

            // Set timeout to finish scan and connection process when timeout is reached
            handlerMainProcess.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Overall limit of 10000 ms for scan plus connection. Whichever of timeout,
                    // success or failure arrives first is the one reported.
                    Logger.info(TAG, "Fired timeout of 10000");
                    callOnFailure(new SaltoException(410));
                }
            }, 10000L);

            // Start the scanning process
            try {
                // Static and reset on every start, so each opening gets three connection attempts.
                retryCount = 3;
                executeScanning(accessKey);
            } catch (SaltoException error) {
                callOnFailure(error);
            } catch (Exception ex) {
                callOnFailure(new SaltoException(400));
            }
        }
        
    }

    @Override
    public void startLockOpening(SaltoAccessKey accessKey, IMasterDeviceManagerResultAndDiscoverCallback callback) {
        startLockOpening(accessKey, (IMasterDeviceManagerResultCallback) callback);
    }

    /**
     * Executes the Bluetooth scan process
     * @throws SaltoException in case of bluetooth is not enabled
     */
    public final void executeScanning(final SaltoAccessKey accessKey) throws SaltoException {
        Logger.info(TAG, "<EXECUTE_SCANNING>");
        // Start the scanning.
        mSaltoDeviceScanner = new BleScanManager(mContext);
        // The scan is also bounded at 10000 ms; a null device marks its end with no lock found.
        mSaltoDeviceScanner.startScan(10000, new BleScanManager.DeviceFoundListener() {
            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                if (device != null){
                    Logger.info(TAG, String.format("Success called with peripheral: %s - Address: %s", device.getName(), device.getAddress()));
                    callOnPeripheralFound();
                    executeConnectPeripheral(mContext, device, accessKey);
                } else {
                    Logger.info(TAG, "Timeout reached with no locks found");
                    callOnFailure(new SaltoException(410));
                }
            }
        });
    }

    public SaltoDeviceConnector masterDeviceManager;

    public static int retryCount;

    /**
     * Execute the connection process to address {@link BluetoothDevice}
     */
    public final void executeConnectPeripheral(final Context context, final BluetoothDevice device, final SaltoAccessKey accessKey) {
        // Results can arrive after a timeout or failure has already ended the process; they are
        // dropped here.
        if (!mRunning.get()) {
            Logger.info(TAG, "Executed executeConnectPeripheral when Running = false");
            return; /* Abort if the main process is not running anymore */
        }
        Logger.info(TAG, "<CONNECTING> - " + device.getAddress());

        // One manager is created and reused for every attempt and retry.
        if (masterDeviceManager == null) {
            masterDeviceManager = new BluetoothMasterDeviceManager(context, mIBluetoothLeService);
        }

        masterDeviceManager.connect(device, accessKey, 3, new ConnectionCallback() {
            @Override
            public void onProgress(int process) {
                Logger.info(TAG, "Success startLockOpening with numberOfRetries: " + (3 - retryCount));
                callOnSuccess(process);
            }

            @Override
            public void onError(SaltoException error, boolean isRetry) {
                Logger.info(TAG, "Error startLockOpening onFailure numberOfRetries: " + (3 - retryCount));
                // Starting at 3, the first failure leaves 2 and reconnects, the second leaves 1
                // and reconnects, and the third reaches 0 and reports the error: one device gets
                // at most three tries. In the logs, 3 - retryCount is the number of failures so
                // far.
                if (!isRetry) {
                    callOnFailure(error);
                } else {
                    --retryCount;
                    // With the scanner cleared, finishExecutionTasks will not call stopScan on it.
                    mSaltoDeviceScanner = null;
                    if (retryCount > 0) {
                        Logger.debug(TAG, "Retrying connection with previous lock...");
                        executeConnectPeripheral(context, device, accessKey);
                    } else {
                        callOnFailure(error);
                    }
                }
            }
        });
    }

    /**
     * Notifies that one peripheral was found with the scan/discovery process.
     */
    public final void callOnPeripheralFound() {
        if (!mRunning.get()) return;
        handlerMainProcess.post(new Runnable() {
            @Override
            public void run() {
                // Only callers that pass the discover variant of the callback get this notice.
                if (startProcessCallback != null && startProcessCallback instanceof IMasterDeviceManagerResultAndDiscoverCallback) {
                    ((IMasterDeviceManagerResultAndDiscoverCallback) startProcessCallback).onPeripheralFound();
                }
            }
        });
    }

    /**
     * Notifies that one peripheral was connected and a success response was obtained
     */
    public final void callOnSuccess(final int result) {
        if (!mRunning.get()) return;

        // Runs before posting because cancelTimer removes every pending message on
        // handlerMainProcess; posting first would drop the result.
        finishExecutionTasks();

        handlerMainProcess.post(new Runnable() {
            @Override
            public void run() {
                if (startProcessCallback != null) {
                    startProcessCallback.onSuccess(result);
                    // Nulled after delivery, so a late post cannot call back twice.
                    startProcessCallback = null;
                }
            }
        });
    }

    /**
     * Notifies that there was an error during the scan or connection process
     */
    public final void callOnFailure(final SaltoException error) {
        if (!mRunning.get()) return;
        Logger.error(TAG, error.getLocalizedMessage());

        finishExecutionTasks();

        // Finalize connection if is running
        if (masterDeviceManager != null) {
            // Also tears down the device manager: its callback and key are cleared and the GATT is
            // disconnected.
            masterDeviceManager.stopScan();
        }

        handlerMainProcess.post(new Runnable() {
            @Override
            public void run() {
                if (startProcessCallback != null) {
                    startProcessCallback.onFailure(error);
                    startProcessCallback = null;
                }
            }
        });
    }

    /**
     * Finish the scan and connection process , after that will be able to start a new opening process
     */
    public final void finishExecutionTasks() {
        Logger.info(TAG, "finishExecutionTasks");
        // Cleared first, so any result racing in after this point is ignored by the mRunning
        // checks.
        mRunning.set(false);
        cancelTimer();
        if (mSaltoDeviceScanner != null) {
            mSaltoDeviceScanner.stopScan();
        }
        if (mIBluetoothLeService != null) {
            mIBluetoothLeService.disconnect();
        }
    }

    public final void cancelTimer() {
        if (handlerMainProcess != null) {
            handlerMainProcess.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Check whether required location permissions are granted.
     * @return returns true in case all required permissions for scan are allowed, 
     * otherwise callbacks the error corresponding and return false
     */
    public final boolean hasPermissionsToContinue(){
        // Coarse location is demanded only where PermissionChecker says scanning requires it;
        // otherwise scanning goes ahead.
        if( PermissionChecker.isLocationRequired(mContext) && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callOnFailure(new SaltoException(501));
            return false;
        }
        return true;
    }


    /**
     * Connection to the bound Bluetooth LE service
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mIBluetoothLeService = ((BaseBluetoothLeService.LocalBinder) service).getService();
            // A failed initialize is only logged; the service reference is kept.
            if (!mIBluetoothLeService.initialize()) {
                Logger.error(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mIBluetoothLeService = null;
        }
    };
}
