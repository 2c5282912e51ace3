/*
 * Runs the check-in flow from HomeActivity's round button against StandIns, with the PhoneCamera
 * shadow. Setup grants the camera, writes a document photo file and fills a complete profile into
 * shared preferences. tapRoundButton then builds a new HomeActivity, switches to the check-in page
 * and taps its button; bookingDialog waits for the dialog that asks for booking number and last
 * name. The tests follow that dialog to the face camera and its result, to a failed booking
 * validation, to cancelling during validation or at the dialog, and to a user the gate turns away
 * with a toast. Each test then asserts isCheckingIn is false.
 */
package com.calnevio.gpch.android.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.widget.EditText;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.checkin.CameraActivityTwo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

import stubs.host.PhoneCamera;
import stubs.host.StandIns;

/** The check-in page of home, from the round button, against the portal and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class CheckInFragmentTest {

    /**
     * Set in setUp from the Robolectric application.
     */
    private Context app;
    /**
     * Assigned by tapRoundButton; a fresh HomeActivity each time the button is tapped.
     */
    private HomeActivity home;
    private CheckInFragment checkIn;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before any HomeActivity is built.
        StandIns.startAll();
    }

    @Before
    public void signedInGuestWithCompleteProfile() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames come with the display's clock, so the turning spinner's animation cannot run
        // the clock on by itself.
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Installed before any activity opens a camera, such as CameraActivityTwo in the success
        // test.
        PhoneCamera.install();
        // The document photo the profile took with the back camera.
        Files.write(Utils.getImageFile(app, 1).toPath(), PhoneCamera.photo());
        // A complete profile for the check-in to read; doc_pic must point at the photo file
        // written just above.
        prefs().edit().putString("userId", "10231").putString("email", "ann.lee@mail.example")
                .putString("first_name", "Ann").putString("last_name", "Lee").putString("dob", "12/04/1988")
                .putString("country", "United Kingdom").putString("pasport_id", "533380006").putString("gender", "Female")
                .putString("cc_number", "4111111111111111").putString("cc_expiry", "12/30").putBoolean("Cash Payment", false)
                .putString("doc_pic", Utils.getImageFile(app, 1).getAbsolutePath()).putString(Constants.isTutorial, "no").commit();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
    }

    private void tapRoundButton() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.chech_in_btn).performClick();
        // 100 ms of looper time lets the pager switch pages before the fragment is fetched.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Item 1 of the pager adapter is the check-in page.
        checkIn = (CheckInFragment) ((ViewPagerAdapter) home.pager.getAdapter()).getItem(1);
        checkIn.checkImg.performClick();
    }

    /** Taps the button and waits for the booking dialog (after OCR and the Wi-Fi token). */
    private AlertDialog bookingDialog() {
        tapRoundButton();
        // The dialog appears only after OCR and the Wi-Fi token, so its field is polled until it
        // exists and shows.
        Waits.until(() -> checkIn.alertDialog != null && checkIn.alertDialog.isShowing());
        return checkIn.alertDialog;
    }

    private void submit(AlertDialog dialog, String bookingNumber, String lastName) {
        ((EditText) dialog.findViewById(R.id.confirmation_dialog_edittext)).setText(bookingNumber);
        ((EditText) dialog.findViewById(R.id.confirmation_dialog_name_edittext)).setText(lastName);
        // Submitting sends the booking number and last name for validation.
        dialog.findViewById(R.id.confirmation_dialog_submit).performClick();
    }

    private String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has shown or the latest one is closed, so waits keep polling until a
        // message is visible.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theWholeChainEndsInSuccess() {
        submit(bookingDialog(), "2450001", "Lee");
        // The face camera is started for a result only after the booking is validated.
        Waits.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent face = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("2450001", face.getStringExtra("Booking Number"));
        assertEquals("MAIN_GUEST", face.getStringExtra("Guest Type"));

        // Built from the intent home started, so the activity gets the same extras.
        CameraActivityTwo camera = Robolectric.buildActivity(CameraActivityTwo.class, face).setup().get();
        Camera.open(1).takePicture(null, null, camera);
        Waits.until(camera::isFinishing);
        // Robolectric does not deliver the result by itself; receiveResult hands the camera's code
        // and intent back to home.
        shadowOf(home).receiveResult(face, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Waits.until(() -> app.getString(R.string.facialRecognitionSuccessText).equals(latestMessage()));

        // The success path leaves show_next_error set to true.
        assertTrue(prefs().getBoolean("show_next_error", false));
        assertFalse(home.isCheckingIn);
    }

    @Test
    public void aWrongBookingNumberStopsAtValidation() {
        // Same last name as the success test; only the booking number differs, and the portal
        // rejects it.
        submit(bookingDialog(), "2450099", "Lee");
        Waits.until(() -> "The booking number or last name is not correct.".equals(latestMessage()));

        assertFalse(home.isCheckingIn);
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
    }

    @Test
    public void cancelWhileTheBookingIsValidatedOpensNoCamera() throws InterruptedException {
        submit(bookingDialog(), "2450001", "Lee");
        // A second tap on the round button while validation is pending cancels the check-in.
        checkIn.checkImg.performClick();
        // Gives the portal time to answer the validation and the upload that would follow it.
        for (int i = 0; i < 30; i++) {
            // Each of the 30 passes moves both looper time and real time on by 100 ms, about three
            // seconds in all.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        assertFalse(home.isCheckingIn);
        // No queued camera request shows that the cancelled validation did not go on to the face
        // step.
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
    }

    @Test
    public void cancelClosesTheBookingDialog() {
        AlertDialog dialog = bookingDialog();
        dialog.findViewById(R.id.confirmation_dialog_cancel).performClick();
        // Runs what the cancel click posted before checking the dialog.
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(home.isCheckingIn);
    }

    @Test
    public void aGuestIsRefusedAtTheGate() {
        // Replaces setup's user id with one that the gate refuses with the create-account toast.
        prefs().edit().putString("userId", "17360").commit();
        tapRoundButton();

        assertEquals(app.getString(R.string.checkInCreateAccountText), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isCheckingIn);
    }
}
