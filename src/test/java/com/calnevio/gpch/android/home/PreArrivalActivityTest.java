package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.Utill.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import stubs.host.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PreArrivalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PortalServer.start();
    }

    private PreArrivalActivity open(String bookingId) throws Exception {
        // The scan is a three-byte file, so the upload can be compared byte for byte later.
        File scan = new File(app.getFilesDir(), "doc.jpg");
        Files.write(scan.toPath(), new byte[]{1, 2, 3});
        // Everything is committed before the form is built, because the form fills its fields from
        // these values; doc_pic points at the scan file.
        app.getSharedPreferences(Constants.preferece_name, 0).edit().putString("booking_id", bookingId)
                .putString("first_name", "Wei").putString("middle_name", "Ming").putString("last_name", "Tan")
                .putString("cc_number", "4111111111111111").putString("doc_pic", scan.getPath()).commit();
        return Robolectric.buildActivity(PreArrivalActivity.class).setup().get();
    }

    @Test
    public void submitSendsTheScanRegistersAndShowsTheSummary() throws Exception {
        PreArrivalActivity form = open("2450002");
        // The card shows only its last four digits: 4111111111111111 becomes twelve X's followed
        // by 1111.
        assertEquals("XXXXXXXXXXXX1111", form.ccNumber.getText().toString());
        form.submit.performClick();

        // The summary screen is started but not run; its intent is captured here and the screen is
        // built by hand below.
        Intent summaryIntent = Waits.nextActivity(form);
        // The upload can finish after the screen has moved on, so the test waits until the portal
        // holds a file under scan_passport.
        Waits.until(() -> PortalServer.uploaded("2450002", "scan_passport") != null);
        assertArrayEquals(new byte[]{1, 2, 3}, PortalServer.uploaded("2450002", "scan_passport"));
        PreArrivalSuccessfulActivity summary = Robolectric.buildActivity(PreArrivalSuccessfulActivity.class, summaryIntent).setup().get();
        assertEquals("2450002", summary.resvNo.getText().toString());
        // The expected check-in date is tomorrow in the Asia/Singapore zone, written as day, short
        // month name and year separated by slashes.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Singapore")).plusDays(1).format(DateTimeFormatter.ofPattern("dd/MMM/yyyy")),
                summary.checkinDate.getText().toString());
        assertEquals("Premier Room", summary.roomType.getText().toString());
        assertEquals("0812", summary.roomNumber.getText().toString());
        // The guest name joins the first, middle and last names with spaces.
        assertEquals("Wei Ming Tan", summary.guestName.getText().toString());

        summary.reserveRoomBtn.performClick();
        Intent choice = shadowOf(summary).getNextStartedActivity();
        assertEquals(RoomSelectionActivity.class.getName(), choice.getComponent().getClassName());
        // The room picker receives the booking's room type code, PRM for the Premier Room.
        assertEquals("PRM", choice.getStringExtra("Room Type Code"));
        // Returning 0815 as the picked room replaces the 0812 that was shown before.
        shadowOf(summary).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("Selected Room", "0815"));
        assertEquals("0815", summary.roomNumber.getText().toString());
    }

    @Test
    public void anEmptyBookingNumberIsAskedFor() throws Exception {
        PreArrivalActivity form = open("");
        // An empty booking number stops the submission with a dialog, and no screen is started.
        form.submit.performClick();

        assertEquals(app.getString(R.string.enterConfirmationNumberText),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
