/*
 * Checks the bill screen for a booking that the home screen has picked up through its polling. The
 * tests cover the listed items and total, the case with no checked-in booking, and express
 * check-out on the departure day. Each test starts from the same setup, which seeds a signed-in
 * guest, sends documents, approves the booking and waits for home to store it before the bill is
 * built.
 */
package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.calnevio.gpch.android.CheckIns;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.KeyManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.PortalServer;
import stubs.host.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ViewBillActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ViewBillActivity bill;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    /**
     * Booking 1447850 checked in two days ago and leaves today: two nights at 280 and three charges.
     * The front desk approves its key request, and home's polling stores the key and the booking.
     */
    @Before
    public void setUp() throws Exception {
        // A user id and the tutorial flag set to "no" make home open as a signed-in guest, past
        // the tutorial.
        app.getSharedPreferences(Constants.preferece_name, 0).edit().putString(Constants.userId, "10231").putString(Constants.isTutorial, "no")
                .putString("email", "ann.lee@mail.example").putString("first_name", "Ann").putString("last_name", "Lee").commit();
        // A fresh KeyManager keeps the key stored during this setup apart from any key left by an
        // earlier test.
        KeyManager.mInstance = null;
        CheckIns.sendDocuments("1447850", "10231");
        PortalServer.approve("1447850");
        // Home is only built and left running; its polling is what stores checked_booking_id.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Waits.until(() -> "1447850".equals(app.getSharedPreferences(Constants.preferece_name, 0).getString("checked_booking_id", "")));
        bill = Robolectric.buildActivity(ViewBillActivity.class).setup().get();
        // The bill's items come from the portal asynchronously, so setup waits for the first rows.
        Waits.until(() -> bill.mAdapter.getItemCount() > 0);
    }

    @Test
    public void theBillListsTheItemsAndTheirTotal() {
        // Five rows: the two nights and the three charges.
        assertEquals(5, bill.mAdapter.getItemCount());
        assertEquals("$646.50", ((TextView) bill.findViewById(R.id.bill_total_amount)).getText().toString());
        assertEquals("Room: 0405", ((TextView) bill.findViewById(R.id.bill_room_number)).getText().toString());
    }

    @Test
    public void withoutACheckedInBookingNoBillIsShown() {
        // With the checked booking id removed, a newly built bill has no booking to ask for.
        app.getSharedPreferences(Constants.preferece_name, 0).edit().remove("checked_booking_id").commit();
        ViewBillActivity none = Robolectric.buildActivity(ViewBillActivity.class).setup().get();

        String message = app.getString(R.string.noCheckedInFoundText);
        Waits.until(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The message is shown and the list stays empty.
        assertEquals(0, none.mAdapter.getItemCount());
    }

    @Test
    public void expressCheckOutOnTheDayOfDeparture() {
        // The check-out button opens a dialog, and that dialog's submit button sends the request.
        bill.mCheckoutBtn.performClick();
        bill.alertDialog.findViewById(R.id.checkout_dialog_submit).performClick();

        String thanks = app.getString(R.string.CheckedInProcessedText);
        Waits.until(() -> thanks.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A completed check-out stores checked_out and hides the check-out button.
        assertTrue(app.getSharedPreferences(Constants.preferece_name, 0).getBoolean("checked_out", false));
        assertEquals(View.GONE, bill.mCheckoutBtn.getVisibility());
    }
}
