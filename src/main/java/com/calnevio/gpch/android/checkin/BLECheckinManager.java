/*
 * Runs a Bluetooth LE check-in against a kiosk. scanLeDevice looks for an advertiser whose 128-bit
 * service list matches a fixed value, records its address and reports it through onFoundKiosk.
 * connect then opens a GATT link to that address, and the GATT callback discovers the check-in
 * service and subscribes to notifications on its characteristic. Once the subscription write
 * succeeds, the callback sends a JSON request in chunks of up to 512 bytes, each completed write
 * triggering the next. Notified data is appended to mKioskMessage until the terminator arrives,
 * and the outcome goes to the registered BLECheckinCallback, so connect must follow a successful
 * scan and setCallback must come before scanning.
 */
package com.calnevio.gpch.android.checkin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BLECheckinManager {
    public final static String TAG = BLECheckinManager.class.getSimpleName();

    /**
     * Single shared instance created by getInstance; it keeps the Context passed on the first
     * call.
     */
    public static BLECheckinManager mInstance;

    public static final UUID UUID_CHECKIN_SERVICE = UUID.fromString("E20A39F4-73F5-4BC4-A12F-17D1AD07A961");
    public static final UUID UUID_CHECKIN_CHARACTERISTIC = UUID.fromString("08590F7E-DB05-467E-8757-72F6FAEB13D4");
    /**
     * The standard Client Characteristic Configuration descriptor, written to ask the kiosk to
     * send notifications.
     */
    public static final UUID UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public Context mContext;
    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothGatt mBluetoothGatt;
    public Handler mHandler;
    /**
     * Pending 10-second scan timeout, kept so a new scan can cancel the previous one before
     * posting its own.
     */
    private Runnable mScanTimeout;
    public boolean mScanning;
    public String mBluetoothDeviceAddress;
    /**
     * Accumulates notified text from the kiosk until the terminator is seen; reset to empty when a
     * scan starts and after each complete reply.
     */
    public String mKioskMessage;
    /**
     * Encoded JSON request being written; mCurIndex is the offset of the next byte to send.
     */
    public byte[] mMessage;
    public int mCurIndex;
    /**
     * mConnecting blocks overlapping connect calls, mCheckingIn tells the disconnect handler to
     * reconnect, and mSkipCheckin selects the fixed key-request bookingId instead of the stored
     * booking.
     */
    public boolean mConnecting;
    public boolean mCheckingIn;
    public boolean mSkipCheckin;

    public BLECheckinCallback mCallback;

    /**
     * Lazily creates the instance on the first call; later calls return it whatever context is
     * passed.
     */
    public static BLECheckinManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BLECheckinManager(context);
        }
        return mInstance;
    }

    public BLECheckinManager(Context context) {
        mContext = context;
        initialize();
    }

    public void initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                GLog.GlogText(TAG, "Unable to initialize BluetoothManager.");
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            GLog.GlogText(TAG, "Unable to obtain a BluetoothAdapter.");
        }
        // Handler on the main looper, so the scan timeout runs on the main thread.
        mHandler = new Handler(mContext.getMainLooper());
    }

    public void scanLeDevice(boolean enable) {
        if (enable) {
            // Cancels any earlier timeout so only one is pending; a stale one could otherwise stop
            // this new scan early.
            if (mScanTimeout != null) {
                mHandler.removeCallbacks(mScanTimeout);
            }
            mScanTimeout = new Runnable() {
                @Override
                public void run() {
                    // Acts only if no kiosk stopped the scan first, since a match clears mScanning
                    // through scanLeDevice(false).
                    if (mScanning) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mCallback.onErrorCheckin("" + mContext.getResources().getString(R.string.requestKeyScanLeDeviceText));
                        mScanning = false;
                    }
                }
            };
            mHandler.postDelayed(mScanTimeout, 10000);

            UUID[] ids = new UUID[1];
            ids[0] = UUID_CHECKIN_SERVICE;
            // Clearing the address lets the scan callback accept the first matching device again.
            mConnecting = false;
            mBluetoothDeviceAddress = null;
            mKioskMessage = "";
            // If the scan does not start, mScanning stays false, so the posted timeout later does
            // nothing.
            if (!mBluetoothAdapter.startLeScan(mLeScanCallback)) {
                mCallback.onErrorCheckin("" + mContext.getResources().getString(R.string.turnOnBuleToothWarningText));
            } else {
                mScanning = true;
            }
        } else {
            if (mScanning) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mScanning = false;
            }
        }
    }

    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The null-address check keeps only the first matching advertiser, even if more scan
            // results arrive before the scan stops.
            if (mBluetoothDeviceAddress == null && checkUUID(scanRecord)) {
                GLog.GlogText(TAG, "Found the kiosk, connecting");
                mBluetoothDeviceAddress = device.getAddress();
                scanLeDevice(false);
                // The kiosk is reported only when it advertises a name; its address is stored
                // either way.
                if (mCallback != null && device.getName() != null) {
                    mCallback.onFoundKiosk(device.getName());
                }
            }
        }

    };

    /**
     * Walks the advertisement as length-prefixed structures, where each length byte covers the
     * type byte plus the data. After the length is read the index sits on the type byte, so index
     * += length lands on the next length byte.
     */
    public boolean checkUUID(byte[] scanRecord) {
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++];
            //Zero value indicates that we are done with the record now
            if (length == 0) break;

            int type = scanRecord[index];
            //if the type is zero, then we are past the significant section of the data,
            // and we are thus done
            if (type == 0) break;

            // 128-bit service UUID list
            if (type == 0x07) {
                // Data runs from just after the type byte up to index + length. For example,
                // length 17 read at index 0 leaves index at 1, so bytes 2 to 17 are copied: 16
                // bytes, or 32 hex digits.
                byte[] bytes = Arrays.copyOfRange(scanRecord, index + 1, index + length);
                String s = "";
                for (int i = 0; i < bytes.length; i++)
                    s += String.format("%02x", bytes[i]);
                // The first 128-bit list decides the result; later structures are not examined.
                boolean result = s.equalsIgnoreCase("61a907add1172fa1c44bf573f4390ae2");
                return result;
            }

            //Advance
            index += length;
        }
        return false;
    }

    public boolean connect(boolean skipCheckin) {
        // Releases any previous GATT client before a new attempt; mConnecting then stops a second
        // attempt while one is in progress.
        close();
        if (mConnecting) return false;

        mConnecting = true;
        mCheckingIn = true;
        mSkipCheckin = skipCheckin;

        final String address = mBluetoothDeviceAddress;
        if (mBluetoothAdapter == null || address == null) {
            GLog.GlogText(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            GLog.GlogText(TAG, "Device not found.  Unable to connect.");
            return false;
        }


        // autoConnect false asks for a direct connection; progress arrives in mGattCallback.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        GLog.GlogText(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mBluetoothGatt.connect();
        return true;
    }

    public void disconnect() {
        // Clearing mCheckingIn first stops the disconnect callback from reconnecting.
        mConnecting = false;
        mCheckingIn = false;
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            GLog.GlogText(TAG, "BluetoothAdapter not initialized");
            return;
        }

        mBluetoothGatt.disconnect();
    }

    /**
     * Releases the GATT client; the field still refers to it afterwards.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
    }

    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                GLog.GlogText(TAG, "Connected to GATT server.");
                // Discovery results arrive in onServicesDiscovered, which starts the subscription.
                GLog.GlogText(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                GLog.GlogText(TAG, "Disconnected from GATT server. Retrying ...");
                // While a check-in is in progress, a dropped link triggers a reconnect to the same
                // address, with mConnecting cleared so connect's guard lets it through.
                // disconnect() clears mCheckingIn, so a deliberate teardown does not loop.
                if (mCheckingIn) {
                    mConnecting = false;
                    connect(mSkipCheckin);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> gattServices = getSupportedGattServices();

                for (BluetoothGattService gattServie : gattServices) {

                    if (!gattServie.getUuid().equals(UUID_CHECKIN_SERVICE)) continue;

                    for (BluetoothGattCharacteristic characteristic : gattServie.getCharacteristics()) {

                        if (!characteristic.getUuid().equals(UUID_CHECKIN_CHARACTERISTIC)) continue;
                        // Only a characteristic that can notify is subscribed; otherwise nothing
                        // is sent, because the request is written only after the subscription
                        // descriptor write completes.
                        final int charaProp = characteristic.getProperties();
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            setCharacteristicNotification(characteristic, true);
                        } else {
                            GLog.GlogText(TAG, "Characteristic does not support notify");
                        }
                    }
                }

            } else {
                GLog.GlogText(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                GLog.GlogText(TAG, "Done writing");
                // Each completed write sends the next chunk; the chain ends when
                // writeCharacteristic finds nothing left.
                writeCharacteristic();
            } else {
                GLog.GlogText(TAG, "Error writing. Status " + status);
                disconnect();
                close();
                mCallback.onErrorCheckin("Error sending data to kiosk. Error code " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            getKioskMessage(characteristic);
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                UUID descUUID = descriptor.getCharacteristic().getUuid();
                if (descUUID.equals(UUID_CHECKIN_CHARACTERISTIC)) {
                    GLog.GlogText(TAG, "Successfully subscribed");
                }

                // The request is built only after the subscription succeeds, so the kiosk's reply
                // notifications can be received.
                SharedPreferences prefs = mContext.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                PackageInfo packageInfo = null;
                try {
                    packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String appVersion = packageInfo.versionName;
                JSONObject jsonObject = new JSONObject();
                try {
                    // A skipped check-in sends a fixed bookingId; otherwise an empty stored
                    // booking_id aborts and tears down the link.
                    if (mSkipCheckin) {
                        jsonObject.put("bookingId", "REQUEST_KEY_GPCH");
                    } else {
                        if (prefs.getString("booking_id", "").equalsIgnoreCase("")) {
                            disconnect();
                            close();
                            mCallback.onErrorCheckin("Booking ID empty");
                            return;
                        } else {
                            jsonObject.put("bookingId", prefs.getString("booking_id", ""));
                        }
                    }
                    jsonObject.put("userId", prefs.getString(Constants.userId, ""));
                    jsonObject.put("endpointId", prefs.getString(Constants.endpointId, ""));
                    jsonObject.put("clientVersion", appVersion);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    GLog.GlogText(TAG, "JSON Error:\n" + ex.getMessage());
                }
                // getBytes uses the platform default charset; the index resets so the first chunk
                // starts at byte 0.
                mMessage = jsonObject.toString().getBytes();
                mCurIndex = 0;
                writeCharacteristic();
            } else {
                GLog.GlogText(TAG, "Error subscribing");
                disconnect();
                close();
                mCallback.onErrorCheckin("Error connecting to kiosk. Status code: " + status);
            }
        }
    };

    // Sends the next chunk (at most 512 bytes) of mMessage to the kiosk
    public final void writeCharacteristic() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            GLog.GlogText(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // The characteristic is looked up from the connected GATT client on every call, so a chunk
        // goes out only once the service has been discovered.
        BluetoothGattService rxService = mBluetoothGatt.getService(UUID_CHECKIN_SERVICE);
        if (rxService == null) {
            GLog.GlogText(TAG, "service not found!");
            return;
        }
        BluetoothGattCharacteristic rxChar = rxService.getCharacteristic(UUID_CHECKIN_CHARACTERISTIC);
        if (rxChar == null) {
            GLog.GlogText(TAG, "char not found!");
            return;
        }

        if (mCurIndex < mMessage.length) {
            // The chunk is the remainder capped at 512 bytes. A 1200-byte message goes out as 512,
            // 512 and 176 bytes, after which the next call logs that nothing is left.
            int chunk = mMessage.length - mCurIndex;
            if (chunk > 512) {
                chunk = 512;
            }

            byte[] content = Arrays.copyOfRange(mMessage, mCurIndex, mCurIndex + chunk);
            GLog.GlogText(TAG, "Sending " + content.length + ":" + new String(content));
            rxChar.setValue(content);
            // A false return means the write was not queued, so the index is not advanced and the
            // session is torn down with an error.
            if (!mBluetoothGatt.writeCharacteristic(rxChar)) {
                GLog.GlogText(TAG, "Error send");
                disconnect();
                close();
                mCallback.onErrorCheckin("Error sending data to iPad. Please try again");
                return;
            }
            GLog.GlogText(TAG, "Sent");
            mCurIndex += chunk;
        } else {
            GLog.GlogText(TAG, "No more to send");
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            GLog.GlogText(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // Enabling locally only lets the app receive notifications; writing the descriptor asks
        // the kiosk to send them, and its completion arrives in onDescriptorWrite.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_DESCRIPTOR);
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null when no GATT client exists.
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    // Collects the kiosk reply until the "==CALNEVIO==" terminator arrives
    public final void getKioskMessage(BluetoothGattCharacteristic characteristic) {

        if (UUID_CHECKIN_CHARACTERISTIC.equals(characteristic.getUuid())) {
            String data = null;
            final byte[] serverData = characteristic.getValue();
            if (serverData != null && serverData.length > 0) {
                data = new String(serverData);
                GLog.GlogText(TAG, "Received: " + data);
                if (mKioskMessage == null) mKioskMessage = "";
                // Pieces are appended in arrival order, so a reply may span several notifications:
                // "Room 1" followed by "2==CALNEVIO==" yields "Room 12".
                mKioskMessage += data;

                // The reply is finished only when the accumulated text ends with the terminator;
                // the link is closed before the result is reported.
                if (mKioskMessage.endsWith("==CALNEVIO==")) {
                    disconnect();
                    close();
                    mKioskMessage = mKioskMessage.replace("==CALNEVIO==", "");
                    if (mKioskMessage != null) {
                        // The literal reply "Rejected", in any letter case, is reported as an
                        // error; any other text is passed to onSuccessCheckin.
                        if (!mKioskMessage.equalsIgnoreCase("Rejected")) {
                            mCallback.onSuccessCheckin(mKioskMessage);
                        } else
                            mCallback.onErrorCheckin("" + mContext.getResources().getString(R.string.getKioskMessageErrorText));
                    } else
                        mCallback.onErrorCheckin("" + mContext.getResources().getString(R.string.getKioskMessageErrorText));
                    // Cleared so the next session starts with an empty buffer.
                    mKioskMessage = "";
                }
            }
        }
    }

    /**
     * Must be set before scanning, since the timeout, failures and replies all call it.
     */
    public void setCallback(BLECheckinCallback callback) {
        mCallback = callback;
    }

    public void removeCallback() {
        mCallback = null;
    }

    /**
     * Results of a scan and check-in: onFoundKiosk receives the advertised name, onSuccessCheckin
     * the reply without the terminator, and onErrorCheckin a message to show.
     */
    public interface BLECheckinCallback {
        public void onFoundKiosk(String name);

        public void onSuccessCheckin(String message);

        public void onErrorCheckin(String error);
    }
}
