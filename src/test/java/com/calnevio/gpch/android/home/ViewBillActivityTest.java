package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.KeyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ViewBillActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ViewBillActivity bill;

    /** Booking 1447850 checked in two days ago and leaves today: two nights at 280 and three charges. */
    @Before
    public void setUp() {
        PortalServer.start();
        app.getSharedPreferences(Constants.preferece_name, 0).edit().putString("checked_booking_id", "1447850")
                .putString("email", "ann.lee@mail.example").putString("first_name", "Ann").putString("last_name", "Lee").commit();
        KeyManager.mInstance = null;
        KeyManager.getInstance(app).saveDoorKey("{\"doorName\":\"0405\",\"expiryTime\":-1}");
        bill = Robolectric.buildActivity(ViewBillActivity.class).setup().get();
        Waits.until(() -> bill.mAdapter.getItemCount() > 0);
    }

    @Test
    public void theBillListsTheItemsAndTheirTotal() {
        assertEquals(5, bill.mAdapter.getItemCount());
        assertEquals("$646.50", ((TextView) bill.findViewById(R.id.bill_total_amount)).getText().toString());
        assertEquals("Room: 0405", ((TextView) bill.findViewById(R.id.bill_room_number)).getText().toString());
    }

    @Test
    public void expressCheckOutOnTheDayOfDeparture() {
        bill.mCheckoutBtn.performClick();
        bill.alertDialog.findViewById(R.id.checkout_dialog_submit).performClick();

        String thanks = app.getString(R.string.CheckedInProcessedText);
        Waits.until(() -> thanks.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(app.getSharedPreferences(Constants.preferece_name, 0).getBoolean("checked_out", false));
        assertEquals(View.GONE, bill.mCheckoutBtn.getVisibility());
    }
}
