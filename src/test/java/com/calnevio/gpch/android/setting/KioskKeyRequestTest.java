/*
 * Tests the key request on the settings screen against a Kiosk that advertises through the shadow
 * Bluetooth adapter. setUp clears the singleton instances of the three check-in managers and
 * stores a user and endpoint id. It then grants location and Bluetooth permissions and turns on
 * Bluetooth and the network location provider. Only after all that does it build the activity, so
 * each test starts signed in with fresh managers. requestAtKiosk clicks the request button, lets
 * the kiosk advertise, and idles the main looper so the scan's work runs before the checks.
 */
package com.calnevio.gpch.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.BLECheckinManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.MainBeaconManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.Kiosk;

@RunWith(RobolectricTestRunner.class)
public class KioskKeyRequestTest {
    private Kiosk kiosk;
    private SettingActivity activity;

    @Before
    public void setUp() {
        // The keys screen starts a loader turn every 100 ms for good: turns end at once.
        ValueAnimator.setDurationScale(0);
        // The managers keep their instance in a static field. Nulling all three makes each test
        // build new ones, so keys or scans from an earlier test cannot carry over.
        BLECheckinManager.mInstance = null;
        KeyManager.mInstance = null;
        MainBeaconManager.mInstance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The user id u7 must match the id that kioskKeyIsStoredAndListed assigns a room to.
        // Otherwise the kiosk has nothing for this user.
        app.getSharedPreferences(Constants.preferece_name, 0).edit()
                .putString(Constants.userId, "u7").putString(Constants.endpointId, "ep7").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        kiosk = new Kiosk("C0:FF:EE:00:00:01", "Lobby kiosk");
        // setup() runs create, start and resume, so the activity must be built after the
        // preferences, permissions and adapters above are set.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void requestAtKiosk() {
        activity.findViewById(R.id.key_request_btn).performClick();
        // The kiosk advertises only after the click, so it shows up during the scan the click
        // starts.
        kiosk.advertise(BluetoothAdapter.getDefaultAdapter());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kioskKeyIsStoredAndListed() {
        // The expiry is in epoch seconds, one day (86400 s) after now, so the assigned key has not
        // expired when it is stored.
        long expiry = System.currentTimeMillis() / 1000 + 86400;
        kiosk.assignRoom("u7", "B77", "ag1", "D0405", "0405", "00112233", expiry, "tok-0405");

        requestAtKiosk();
        // One more virtual second lets the received key be saved and the list refreshed before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Stored keys are JSON strings. The first one must carry the door id assigned to u7 above.
        assertTrue(KeyManager.getInstance(activity).getKeyStringList().iterator().next().contains("\"doorId\":\"D0405\""));
        ListView list = activity.findViewById(R.id.key_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        // The row name puts the word Room and the room number on lines separated by a blank line.
        assertEquals("Room\n\n0405", name.getText().toString());
        // The button label is back to Request key once the request has finished.
        assertEquals("Request key", ((TextView) activity.findViewById(R.id.key_request_btn)).getText().toString());
    }

    @Test
    public void rejectedRequestShowsTheKioskError() {
        // No room is assigned to u7 in this test, so the request must end in the kiosk error
        // dialog with no key stored.
        requestAtKiosk();

        assertEquals(activity.getString(R.string.getKioskMessageErrorText),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(KeyManager.getInstance(activity).getKeyStringList().isEmpty());
    }

    @Test
    public void aRestartedScanKeepsItsFullTime() {
        // The button is clicked twice, then once more six seconds later, and six more seconds are
        // idled with no kiosk advertising. No alert may appear, so the last click must restart a
        // full scan period rather than count from the first start.
        activity.findViewById(R.id.key_request_btn).performClick();
        activity.findViewById(R.id.key_request_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.findViewById(R.id.key_request_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
