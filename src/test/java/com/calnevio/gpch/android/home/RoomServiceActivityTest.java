package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.checkin.KeyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.host.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class RoomServiceActivityTest {

    @Test
    public void theChosenServiceIsRequestedForTheRoom() throws Exception {
        String portal = PortalServer.start();
        // Resets the KeyManager singleton, so the screen reads the door key saved on the next
        // line.
        KeyManager.mInstance = null;
        KeyManager.getInstance(RuntimeEnvironment.getApplication()).saveDoorKey("{\"doorName\":\"0405\",\"expiryTime\":-1}");
        RoomServiceActivity screen = Robolectric.buildActivity(RoomServiceActivity.class).setup().get();
        // The service lists load asynchronously, and the services adapter is set once they have
        // loaded.
        Waits.until(() -> screen.servicesSpinner.getAdapter() != null);

        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals(screen.getString(R.string.selectServiceText), ShadowToast.getTextOfLatestToast());

        screen.categorySpinner.setSelection(1);
        // Idling lets the category change refill the services spinner before a service is picked.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("Amenities", screen.categorySpinner.getSelectedItem());
        screen.servicesSpinner.setSelection(2);
        // Position 1 of the amount spinner stands for an amount of 2, as the request check below
        // shows.
        screen.amountSpinner.setSelection(1);
        assertEquals("Toothbrush kit", screen.servicesSpinner.getSelectedItem());
        screen.findViewById(R.id.submit_btn).performClick();

        Waits.until(() -> screen.getString(R.string.ThanksRequestsText).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The portal's admin state lists the service requests it has received, and the newest one
        // is last.
        try (InputStream in = new URL(portal + "/admin/state").openStream()) {
            JSONArray requests = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("serviceRequests");
            JSONObject last = requests.getJSONObject(requests.length() - 1);
            assertEquals("AM-TOOTH", last.getString("code"));
            // The door name 0405 is sent as room 405, without its leading zero.
            assertEquals("405", last.getString("room"));
            assertEquals(2, last.getInt("amount"));
        }
    }
}
