package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.base.PortalAPIManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import stubs.host.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class RoomSelectionActivityTest {
    private RoomSelectionActivity map;

    /** Opens the map for booking 2450001 (Deluxe, arriving today), as its summary screen does. */
    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        // Only the booking number and the names Ann and Lee are filled in; the JSON answer
        // supplies the reservation id, the room type code and the stay dates.
        JSONObject resv = new JSONObject(PortalAPIManager.getInstance(RuntimeEnvironment.getApplication())
                .preRegistration("2450001", "", "Ann", "", "Lee", "", "", "", "", 0, "", ""));
        // The extras mirror what the summary screen passes, with the dates given as long values
        // read from the response.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomSelectionActivity.class)
                .putExtra("Resv No", "2450001").putExtra("Resv Id No", resv.getString("resvID"))
                .putExtra("Room Type Code", resv.getString("roomTypeCode"))
                .putExtra("Checkin Date", resv.getLong("inDate")).putExtra("Checkout Date", resv.getLong("outDate"));
        map = Robolectric.buildActivity(RoomSelectionActivity.class, intent).setup().get();
    }

    private View find(String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the map fragment's views for the text, either in content descriptions or in
        // visible text depending on the flags, and returns the first match or null.
        map.getSupportFragmentManager().findFragmentById(R.id.map).getView().findViewsWithText(found, text, flags);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the room's marker, then its info window, then "yes", and returns the portal's answer dialog. */
    private AlertDialog choose(String room) {
        // The title uses the room number as given, for example "406", while the portal's answer
        // names the room "0406".
        String title = map.getString(R.string.reserveRoomText) + room;
        // The markers appear only after the map has loaded its rooms, so the test waits for this
        // one.
        Waits.until(() -> find(title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) != null);
        find(title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        find(title, View.FIND_VIEWS_WITH_TEXT).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation's negative button is the one that goes ahead with the reservation.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String answer = map.getString(R.string.RoomText);
        // The confirmation stays the latest dialog until the portal answers, so the wait is for a
        // message that starts with the room text.
        Waits.until(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(answer));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aFreeRoomIsAssignedAndReturned() {
        AlertDialog answer = choose("406");
        assertEquals(map.getString(R.string.RoomText) + "0406" + map.getString(R.string.reservedSuccessfullyText), shadowOf(answer).getMessage().toString());
        // Closing the success dialog, and then running the looper, finishes the map with RESULT_OK
        // and the chosen room.
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(map.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("0406", shadowOf(map).getResultIntent().getStringExtra("Selected Room"));
    }

    @Test
    public void aRoomTakenMeanwhileIsRefusedAndDisabled() throws Exception {
        String title = map.getString(R.string.reserveRoomText) + "410";
        Waits.until(() -> find(title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) != null);
        // Another guest of the same dates takes room 0410 before this guest confirms it.
        assertTrue(new JSONObject(PortalAPIManager.getInstance(map).assignRoom("2450003", "88016", "0410")).getBoolean("success"));

        // The map still offers 410, but the portal now refuses it for this booking.
        AlertDialog answer = choose("410");
        assertEquals(map.getString(R.string.RoomText) + "0410" + map.getString(R.string.cannotBeReservedText), shadowOf(answer).getMessage().toString());
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(map.getMainLooper()).idle();

        // After the refusal is dismissed, the room is kept in disabledList.
        assertTrue(map.disabledList.contains("0410"));
        // Waiting for the 411 marker lets the markers be drawn again before the test checks that
        // the 410 marker is gone.
        Waits.until(() -> find(map.getString(R.string.reserveRoomText) + "411", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) != null);
        assertNull(find(title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
    }
}
