package com.calnevio.gpch.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.SoftwareKey;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoorLogTest {

    @Test
    public void openingStoresALogRowThatTheKeyCollects() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(Constants.preferece_name, 0).edit()
                .putString(Constants.userId, "u7").putString(Constants.company, "Acme").commit();
        ContentValues values = new ContentValues();
        values.put("user_id", "u7");
        values.put("name", "Room 0405");
        values.put("agentid", "ag1");
        values.put("doorid", "D1");
        values.put("timestamp", 1700000000L);
        DataBaseMethods.insertLogData(ctx, values);

        SoftwareKey key = new SoftwareKey("{\"doorId\":\"D1#D2\",\"doorName\":\"Room 0405\",\"expiryTime\":-1}");
        HashMap<String, LogData> data = DataBaseMethods.fetchLogDataOfKeys(ctx, Collections.singleton(key));
        LogData.Log log = data.get("D1#D2").getLogs().get(0);
        assertEquals("Room 0405|u7|ag1|1700000000|D1|Acme",
                log.doorName + "|" + log.userId + "|" + log.agentId + "|" + log.timestamp + "|" + log.doorId + "|" + log.company);

        DataBaseMethods.clearForKey(ctx, Collections.singleton(key));
        assertNull(DataBaseMethods.fetchLogDataOfKeys(ctx, Collections.singleton(key)).get("D1#D2"));
    }
}
