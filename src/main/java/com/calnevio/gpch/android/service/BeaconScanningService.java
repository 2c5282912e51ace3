/*
 * Runs as a started background service that scans for Eddystone beacons and posts a notification
 * when one is discovered. onStartCommand sets up the beacon SDK, replaces any earlier proximity
 * manager, registers logging and discovery listeners, and connects. Scanning is configured and
 * started only once the SDK reports its service ready. Each discovery calls
 * pushNotificationGeneral, which posts under id 0 and records that id in notiIdList so onDestroy
 * can cancel it after stopping the scan.
 */
package com.calnevio.gpch.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.widget.WidgetLauncherActivity;
import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.configuration.scan.ScanMode;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.filter.eddystone.EddystoneFilters;
import com.kontakt.sdk.android.ble.filter.eddystone.URLFilter;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerContract;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.ble.spec.EddystoneFrameType;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.log.LogLevel;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconScanningService extends Service {
    public static final String TAG = BeaconScanningService.class.getSimpleName();
    /**
     * The same id names the channel created on API 26 and later and the builder of every
     * notification, so both uses must match.
     */
    public static final String CHANNEL_ID = "beacon";

    /**
     * A new manager is created on each start command, and any previous one is stopped and
     * disconnected first.
     */
    public ProximityManagerContract proximityManager;
    /**
     * Holds the ids of posted notifications for onDestroy to cancel. As a set, repeated
     * discoveries keep a single entry for id 0, and each start command resets it.
     */
    public Set<Integer> notiIdList;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The returned singleton is not kept here; the call only hands it this context.
        KeyManager.getInstance(this);

        getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);

        notiIdList = new HashSet<>();

        KontaktSDK.initialize("YOUR_KONTAKT_API_KEY")
                .setDebugLoggingEnabled(false)
                .setLogLevelEnabled(LogLevel.DEBUG, true);

        // A repeated start command reaches here with the old manager still set, so its scan is
        // stopped and disconnected before it is replaced.
        if (proximityManager != null) {
            proximityManager.stopScanning();
            proximityManager.disconnect();
        }
        proximityManager = new ProximityManager(this);

        proximityManager.setScanStatusListener(new SimpleScanStatusListener() {
            @Override
            public void onScanStart() {
                GLog.GlogText(TAG, "Scan started");
            }

            @Override
            public void onScanStop() {
                GLog.GlogText(TAG, "Scan stopped");
            }
        });
        proximityManager.setEddystoneListener(new EddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice iEddystoneDevice, IEddystoneNamespace iEddystoneNamespace) {
                GLog.GlogText(TAG, "Found device " + iEddystoneDevice.getUniqueId()
                        + "-" + iEddystoneDevice.getNamespaceId()+"-"+ iEddystoneDevice.getInstanceId());
                // Every discovery posts, but with the fixed id 0 and setOnlyAlertOnce a repeat
                // replaces the shown notification without sounding again.
                pushNotificationGeneral();
            }

            @Override
            public void onEddystonesUpdated(List<IEddystoneDevice> list, IEddystoneNamespace iEddystoneNamespace) {
                GLog.GlogText(TAG, "Updates on " + list.size() + " devices");
            }

            @Override
            public void onEddystoneLost(IEddystoneDevice iEddystoneDevice, IEddystoneNamespace iEddystoneNamespace) {
                GLog.GlogText(TAG, "Lost device " + iEddystoneDevice.getUniqueId()
                        + "-" + iEddystoneDevice.getNamespaceId()+"-"+ iEddystoneDevice.getInstanceId());
            }
        });
        // Configuration, filters and startScanning run only inside this ready callback, after
        // connect has set up the SDK's service.
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                // This sets low-latency monitoring scans with activity checks and forced rescans
                // off, and reports only UID and URL frames.
                proximityManager.configuration()
                        .scanMode(ScanMode.LOW_LATENCY)
                        .scanPeriod(ScanPeriod.MONITORING)
                        .activityCheckConfiguration(ActivityCheckConfiguration.DISABLED)
                        .forceScanConfiguration(ForceScanConfiguration.DISABLED)
                        .monitoringEnabled(true)
                        .monitoringSyncInterval(1)
                        .eddystoneFrameTypes(Arrays.asList(EddystoneFrameType.UID, EddystoneFrameType.URL));

                // Only devices that pass this URL filter reach the Eddystone listener.
                List<URLFilter> urlFilters = Arrays.asList(
                        EddystoneFilters.newURLFilter("http://www.lodgio.example"));

                proximityManager.filters().eddystoneUrlFilters(urlFilters);
                proximityManager.startScanning();

            }
        });
        // START_STICKY asks the system to recreate the service after it is killed. Such a restart
        // may pass a null intent, which this method never reads.
        return START_STICKY;
    }

    public final void pushNotificationGeneral(){
        // A tap opens WidgetLauncherActivity with TARGET set to 2, in a new task that replaces any
        // existing one.
        Intent notificationIntent = new Intent(this, WidgetLauncherActivity.class);
        notificationIntent.putExtra("TARGET", 2);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 2 keeps this PendingIntent apart from ones built for the same intent with
        // other codes.
        PendingIntent intent = PendingIntent.getActivity(this, 2, notificationIntent, 0);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // From Android 8.0 (API 26) a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so it is
            // safe to run this on every notification.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Doors nearby", NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setContentTitle("Lodgio door nearby");
        mBuilder.setContentText("Tap to open");
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(soundUri);
        mBuilder.setContentIntent(intent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Because the id is always 0, each call replaces the earlier notification instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());

        notiIdList.add(0);
    }

    /**
     * From Lollipop on, the system draws small icons from their alpha channel only, so the
     * silhouette drawable is used there and the full-colour icon before it.
     */
    public final int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.gtrip_app_icon_silhoutte : R.drawable.gtrip_app_icon;
    }

    @Override
    public void onDestroy() {
        // The scan is stopped before disconnecting, the same order used when onStartCommand
        // replaces a manager.
        proximityManager.stopScanning();
        proximityManager.disconnect();
        // Cancels every id recorded since the last start command, which here is at most id 0.
        for(Integer idx: notiIdList){
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(idx);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
