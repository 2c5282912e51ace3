package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.checkin.KeyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.LockStandIn;
import stubs.host.StandIns;

/** The door screen opens a lock-SDK (type 0) key's door over BLE. */
@RunWith(RobolectricTestRunner.class)
public class AccessKeyFragmentTest {

    private LockStandIn lock;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    /** A guest the portal has no key request from: its key polling leaves the stored key alone. */
    @Before
    public void phoneByTheDoor() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit()
                .putString(Constants.userId, "20417").putString(Constants.isTutorial, "no").commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LockStandIn.bindSdkService(app);
        lock = new LockStandIn("101", "C0:FF:EE:00:01:01").place(adapter);
        KeyManager.mInstance = null;
    }

    /** KeyManager keeps the first context it is given: let the next test start its own. */
    @After
    public void forgetKeyManager() {
        KeyManager.mInstance = null;
    }

    private String tapWithKey(String doorKey, String expected) {
        KeyManager.getInstance(RuntimeEnvironment.getApplication()).saveDoorKey(
                "agent1_D101_101_" + doorKey + "_" + (System.currentTimeMillis() / 1000 + 3600) + "_Front desk");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.access_key_btn).performClick();
        AccessKeyFragment door = (AccessKeyFragment) ((ViewPagerAdapter) home.pager.getAdapter()).getItem(2);
        door.mainView.findViewById(R.id.loader_start_img).performClick();
        Waits.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tapOpensTheDoorOfTheKey() {
        tapWithKey(LockStandIn.doorKeyFor("101"), "Access granted");
        assertEquals(Integer.valueOf(LockStandIn.GRANTED), lock.results.get(0));
    }

    @Test
    public void wrongSecretIsRefused() {
        tapWithKey(LockStandIn.doorKey("101", new byte[16]),
                "Salto Wallreader: An authentication error has occurred between the mobile phone and the lock");
        assertEquals(Integer.valueOf(LockStandIn.AUTH_FAILED), lock.results.get(0));
    }
}
