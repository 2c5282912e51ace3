/*
 * Starts the beacon scanning service with Bluetooth on and checks when it posts a notification,
 * using a BeaconRadio to place beacons. A first beacon is placed and two virtual seconds are
 * idled, and no notification may appear. Only after a second beacon with a different URL is placed
 * and the looper idled again is the first notification read. The test then checks its channel,
 * that the channel is registered, and where tapping it leads.
 */
package com.calnevio.gpch.android.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.calnevio.gpch.android.widget.WidgetLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.host.BeaconRadio;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanningServiceTest {

    @Test
    public void aBeaconWithTheHotelUrlPostsTheDoorNotification() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        NotificationManager notifications =
                RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        BeaconRadio radio = new BeaconRadio();
        // This first beacon's URL differs from the one placed later, so a scan that finds it must
        // post nothing.
        radio.place("Xx01", "00000000000000000001", "000000000001", "http://www.other.example");

        Robolectric.buildService(BeaconScanningService.class).create().startCommand(0, 1);
        // The two seconds give the started service time to scan past the first beacon before the
        // empty check, so the check covers a scan and not just an idle service.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        radio.place("Dr01", "00000000000000000002", "000000000002", "http://www.lodgio.example");
        shadowOf(getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(BeaconScanningService.CHANNEL_ID, notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // The tap target is read back from the notification's PendingIntent. The -1 default makes
        // a missing TARGET extra fail the check that expects 2.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WidgetLauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("TARGET", -1));
    }
}
