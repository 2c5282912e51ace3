/*
 * Tests the door_log path. DataBaseMethods stores an opening row, fetchLogDataOfKeys groups rows
 * under each key's door id, and clearForKey deletes them. DBUploadAsyncTask, or a connectivity
 * broadcast, sends the rows to the key's Dropbox file. Each test starts with the DataBaseHelper
 * and KeyManager singletons cleared and with the user id and company in shared preferences. The
 * upload test runs DropboxServer, saves a key with a dropbox token, and checks that two uploads
 * append to one JSON file under its logs array.
 */
package com.calnevio.gpch.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class DoorLogTest {
    /**
     * Path of the report file that the upload writes inside the token's Dropbox space.
     */
    private static final String LOG_FILE = "/CALNEVIO_REPORT_LOG_Android.txt";
    private Context ctx;

    @Before
    public void setUp() {
        // Clearing both singletons gives each test a fresh database helper and key manager bound
        // to this context.
        DataBaseHelper.dbHelper = null;
        KeyManager.mInstance = null;
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(Constants.preferece_name, 0).edit()
                .putString(Constants.userId, "u7").putString(Constants.company, "Acme").commit();
    }

    /**
     * Inserts a row with the column names door_log uses, the same way an opening records one.
     */
    private void logOpening(String doorId, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("user_id", "u7");
        values.put("name", "Room 0405");
        values.put("agentid", "ag1");
        values.put("doorid", doorId);
        values.put("timestamp", timestamp);
        DataBaseMethods.insertLogData(ctx, values);
    }

    @Test
    public void openingStoresALogRowThatTheKeyCollects() {
        logOpening("D1", 1700000000L);

        // The door id D1#D2 names more than one door; the row logged for D1 is still collected
        // under the whole id.
        SoftwareKey key = new SoftwareKey("{\"doorId\":\"D1#D2\",\"doorName\":\"Room 0405\",\"expiryTime\":-1}");
        HashMap<String, LogData> data = DataBaseMethods.fetchLogDataOfKeys(ctx, Collections.singleton(key));
        LogData.Log log = data.get("D1#D2").getLogs().get(0);
        // The row has no company column, so "Acme" can only come from the company preference set
        // in setUp.
        assertEquals("Room 0405|u7|ag1|1700000000|D1|Acme",
                log.doorName + "|" + log.userId + "|" + log.agentId + "|" + log.timestamp + "|" + log.doorId + "|" + log.company);

        DataBaseMethods.clearForKey(ctx, Collections.singleton(key));
        // After clearForKey the key has no rows, and the map then holds no entry for it at all.
        assertNull(DataBaseMethods.fetchLogDataOfKeys(ctx, Collections.singleton(key)).get("D1#D2"));
    }

    @Test
    public void uploadAppendsTheRowsToTheKeysDropboxAndDeletesThem() throws Exception {
        DropboxServer.start();
        // The dropboxToken field picks the Dropbox space; DropboxServer keeps files per token.
        KeyManager.getInstance(ctx).saveDoorKey("{\"doorId\":\"D1\",\"doorName\":\"Room 0405\",\"expiryTime\":-1,\"dropboxToken\":\"tok-0405\"}");

        // As after an opening (AccessKeyFragment.logOpenSession), then when the network returns.
        logOpening("D1", 1700000000L);
        // The first upload runs the task directly; the second one below is triggered by a
        // connectivity broadcast.
        new DBUploadAsyncTask(ctx).execute();
        assertTrue(uploaded());
        logOpening("D1", 1700000100L);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(uploaded());

        JSONObject file = new JSONObject(DropboxServer.fileText("tok-0405", LOG_FILE));
        // Two entries show that the second upload appended to the file instead of replacing it,
        // with the newer row second.
        assertEquals(2, file.getJSONArray("logs").length());
        assertEquals("1700000100", file.getJSONArray("logs").getJSONObject(1).getString("timestamp"));
    }

    /** Waits until the key's rows are gone from door_log, that is, uploaded and deleted. */
    private boolean uploaded() throws InterruptedException {
        // Up to 200 passes of 25 ms, about five seconds, each idling the main looper so work
        // posted there can run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (DataBaseMethods.fetchLogDataOfKeys(ctx, KeyManager.getInstance(ctx).getKeyList()).get("D1") == null) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
