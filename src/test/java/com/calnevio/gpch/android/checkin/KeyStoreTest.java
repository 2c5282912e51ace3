/*
 * Checks KeyManager and SoftwareKey against the key formats they accept. The first test saves an
 * underscore-separated string whose fields are agent, door id, door name, door key, expiry in
 * epoch seconds and contact. It reads the key back by door id and from the list, and sees a key
 * with a past expiry refused. It then writes an expired entry straight into shared preferences to
 * show that the next list read removes it and resets the key count. The second test parses JSON
 * keys with snake_case and camelCase field names.
 */
package com.calnevio.gpch.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnevio.gpch.android.Utill.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.host.LockStandIn;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {

    @Test
    public void keyIsSavedListedAndDroppedOnceExpired() {
        Context app = RuntimeEnvironment.getApplication();
        KeyManager keys = new KeyManager(app);
        // Expiries in these key strings are epoch seconds, hence the division of the millisecond
        // clock.
        long now = System.currentTimeMillis() / 1000;

        // The expiry is an hour ahead, so saveDoorKey accepts the key and returns true.
        assertTrue(keys.saveDoorKey("agent1_D101_101_" + LockStandIn.doorKeyFor("101") + "_" + (now + 3600) + "_Front desk"));
        SoftwareKey key = keys.getDoorKey("D101");
        assertEquals("101", keys.getKeyList().iterator().next().getmDoorName());
        // Keys in the underscore format come back with key type 0.
        assertEquals(0, key.getKeyType());
        assertEquals(LockStandIn.doorKeyFor("101"), key.getmDoorKey());

        // The expiry is a minute in the past, so the key is refused and saveDoorKey returns false.
        assertFalse(keys.saveDoorKey("agent1_D102_102_00_" + (now - 60) + "_Front desk"));

        // The stored key's expiry passes: the next read drops it.
        SharedPreferences prefs = app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // Writing the set directly bypasses saveDoorKey, so an already expired entry sits in the
        // stored door list.
        prefs.edit().putStringSet(Constants.doorlist, Collections.singleton("agent1_D101_101_00_" + (now - 1) + "_Front desk")).commit();
        assertTrue(keys.getKeyList().isEmpty());
        // -1 would mean the count was never written; 0 shows it was rewritten after the drop.
        assertEquals(0, prefs.getInt(Constants.NUM_KEY, -1));
    }

    @Test
    public void jsonKeyFormats() {
        // key_version "2" gives key type 2, the string fail_close turns fail-close on, and
        // in_room_user_name ends up in the account object.
        SoftwareKey versioned = new SoftwareKey("{\"key_version\":\"2\",\"door_id\":\"D1\",\"door_name\":\"101\","
                + "\"beacon_fail_action\":\"fail_close\",\"key_expiry_date\":-1,\"in_room_user_name\":\"u\"}");
        assertEquals(2, versioned.getKeyType());
        assertTrue(versioned.isFailClose());
        assertEquals("u", versioned.getJungAccount().getJungUsername());

        // In camelCase, keyType is given directly, failClose 0 means off, and wifiInfo becomes a
        // list of entries.
        SoftwareKey camel = new SoftwareKey("{\"doorId\":\"D2\",\"doorName\":\"102\",\"keyType\":1,\"failClose\":0,"
                + "\"wifiInfo\":[{\"wifiName\":\"Hotel\",\"jungUsername\":\"j\",\"jungPassword\":\"p\"}]}");
        assertEquals(1, camel.getKeyType());
        assertFalse(camel.isFailClose());
        assertEquals("Hotel", camel.getmWifiInfoList().get(0).getWifiName());

        // A Wi-Fi entry without its account fails the JSON reading part-way; the key stays JSON.
        SoftwareKey partial = new SoftwareKey("{\"doorId\":\"D3\",\"doorName\":\"103\",\"expiryTime\":-1,"
                + "\"wifiInfo\":[{\"wifiName\":\"Lobby\"}]}");
        // The door id read before the failure is kept.
        assertEquals("D3", partial.getmDoorId());
    }
}
