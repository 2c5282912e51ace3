package com.calnevio.gpch.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import bolts.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.host.LockStandIn;

@RunWith(RobolectricTestRunner.class)
public class LockOpeningTest {

    private Application app;
    private LockStandIn lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LockStandIn.bindSdkService(app);
        lock = new LockStandIn("101", "C0:FF:EE:00:01:01").place(adapter);
        KeyManager.mInstance = null;
    }

    private Task<Object> open(String doorKey) throws InterruptedException {
        Task<Object> task = KeyManager.getInstance(app).checkinDevice(doorKey);
        for (int i = 0; i < 200 && !task.isCompleted(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(task.isCompleted());
        return task;
    }

    @Test
    public void keyOfTheRoomOpensTheDoor() throws Exception {
        Task<Object> task = open(LockStandIn.doorKeyFor("101"));
        assertEquals(null, task.getError());
        assertEquals("Access granted", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(LockStandIn.GRANTED), lock.results.get(0));
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        Task<Object> task = open(LockStandIn.doorKey("101", new byte[16]));
        assertEquals("error", task.getError().getMessage());
        assertEquals("Salto Wallreader: An authentication error has occurred between the mobile phone and the lock",
                ShadowToast.getTextOfLatestToast());
    }
}
