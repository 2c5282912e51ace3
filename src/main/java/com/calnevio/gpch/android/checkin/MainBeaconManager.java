/*
 * Scans for Eddystone beacons with the Kontakt SDK and keeps the latest list of nearby beacons for
 * other code to read. The constructor initialises the SDK. startService checks permissions, builds
 * the proximity manager through setupService when none exists, connects, and starts scanning once
 * the service is ready. stopService halts scanning but keeps the manager. killService disconnects
 * and discards the manager, so the next startService builds a new one. isScanning records that a
 * scan was requested, and startService and stopService use it to ignore repeated calls.
 */
package com.calnevio.gpch.android.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerContract;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.log.LogLevel;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.kontakt.sdk.android.common.profile.RemoteBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class MainBeaconManager {

    public static final String TAG = "MainBeaconManager";

    public ProximityManagerContract proximityManager;
    public Context mContext;

    /**
     * Shared instance built on the first getInstance call; it keeps the context given then.
     */
    public static MainBeaconManager mInstance;

    public boolean isScanning;
    /**
     * Never reset once set, so the permission dialog is shown at most once per instance.
     */
    public boolean isPermissionRequested;
    public RemoteBluetoothDevice mClosestDevice;

    /**
     * Empty until the first update arrives; after that it holds whatever the latest update
     * reported.
     */
    public List<IEddystoneDevice> mDeviceList = new ArrayList<>();

    public MainBeaconManager(Context context){
        mContext = context;
        setup();
    }

    public static MainBeaconManager getInstance(Context context){
        if(mInstance==null){
            mInstance = new MainBeaconManager(context);
        }
        return mInstance;
    }

    public final void setup(){
        // Initialize Kontakt SDK (API KEY is generated for the app in which library is used.
        //IMPORTANT: You need to generate your own API key in Kontakt.io Panel for your application
        GLog.GlogText(TAG, "Init broadcast");

        // Runs from the constructor, so the SDK is initialised before any manager can be built or
        // scan started.
        KontaktSDK.initialize("YOUR_KONTAKT_API_KEY")
                .setDebugLoggingEnabled(false)
                .setLogLevelEnabled(LogLevel.DEBUG, true);

    }

    /**
     * Builds a new manager with its listeners. startService calls it only when no manager exists,
     * so each manager gets one set of listeners.
     */
    public void setupService(){
        // Establish proximity manager
        GLog.GlogText(TAG, "start monitor");
        proximityManager = new ProximityManager(mContext);
        proximityManager.setScanStatusListener(new SimpleScanStatusListener() {
            @Override
            public void onScanStart() {
                mClosestDevice = null;
                GLog.GlogText(TAG, "Scan started");
            }
            @Override
            public void onScanStop() {
                mClosestDevice= null;
                GLog.GlogText(TAG, "Scan stopped");
            }
        });
        proximityManager.setEddystoneListener(new EddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
                GLog.GlogText(TAG, "Found device "+eddystone.getUniqueId()+"-"+eddystone.getNamespaceId()+"-"+eddystone.getInstanceId());
            }
            @Override
            public void onEddystonesUpdated(List<IEddystoneDevice> eddystones, IEddystoneNamespace namespace) {
                GLog.GlogText(TAG, "Updates on "+eddystones.size()+" devices");

                for(IEddystoneDevice deviceId : eddystones ){
                    GLog.GlogText(TAG, deviceId.getUniqueId()+"-"+deviceId.getNamespaceId()+"-"+deviceId.getInstanceId()+"-"+deviceId.getDistance());
                }

                // Keeps the SDK's list itself rather than a copy; each update replaces the
                // previous list.
                mDeviceList = eddystones;
            }
            @Override
            public void onEddystoneLost(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
                GLog.GlogText(TAG, "Lost device "+eddystone.getUniqueId()+"-"+eddystone.getNamespaceId()+"-"+eddystone.getInstanceId());
            }
        });
    }

    /**
     * Disconnects and discards the manager; the next startService builds a new one through
     * setupService.
     */
    public void killService(){
        if(proximityManager!=null) {
            proximityManager.disconnect();
            proximityManager=null;
        }
        isScanning = false;
    }

    //START & STOP Service
    public void stopService() {
        // Also covers the state after killService, where the manager is null and isScanning is
        // false.
        if(!isScanning) {
            return;
        }
        GLog.GlogText(TAG, "stop monitor");
        // Scanning stops but the manager stays connected; the next startService calls connect
        // again on the same manager.
        proximityManager.stopScanning();
        isScanning = false;
    }

    /**
     * All four are requested together in one dialog, and scanning starts only when each of them is
     * granted.
     */
    private static final String[] locationPermissions = new String[]{
            android.Manifest.permission.BLUETOOTH,
            android.Manifest.permission.BLUETOOTH_ADMIN,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Asks once for the permissions it lacks, with request code 1; the activity's permission
     * result calls this again. Then connects and scans; the listeners keep mDeviceList.
     */
    public void startService(Activity activity){
        if(isScanning) return;
        // Stops at the first missing permission, so a single denied permission blocks scanning.
        for(String permission : locationPermissions){
            if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
                if(!isPermissionRequested) {
                    isPermissionRequested = true;
                    ActivityCompat.requestPermissions(activity, locationPermissions, 1);
                }
                return;
            }
        }
        if(proximityManager==null) setupService();
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                // stopService or killService may have run before the service came up
                if(isScanning && proximityManager!=null) proximityManager.startScanning();
            }
        });
        // Set after connect is called but before scanning begins; the ready callback reads it to
        // decide whether to scan.
        isScanning = true;
    }

    /**
     * Returns the live list reference, not a copy.
     */
    public List<IEddystoneDevice> getmDeviceList(){
        return mDeviceList;
    }

}
