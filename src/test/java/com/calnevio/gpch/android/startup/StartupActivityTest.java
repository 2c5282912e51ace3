/*
 * Drives the sign-in screen against servers started once through StandIns: login, a wrong
 * password, account creation, forgot password and guest entry. Each test builds a fresh
 * StartupActivity, types into its fields and clicks a button. It then either waits through
 * Waits.nextActivity for the started screen, or through dialogMessage for the answer dialog.
 * Preferences and the guest-mode flag are read back afterwards to check what each path left
 * behind.
 */
package com.calnevio.gpch.android.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.StandIns;

/** Sign-in: log in, a wrong password, create an account, forgot password, and the guest entry. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    private StartupActivity screen() {
        // setup() takes the activity through create, start and resume, so its fields exist and can
        // be typed into.
        return Robolectric.buildActivity(StartupActivity.class).setup().get();
    }

    private static void type(StartupActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String dialogMessage() {
        // The loading dialog has no message; the answer's dialog follows it.
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        // The dialog is looked up again after the wait and its message read as text.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginStoresTheUserAndOpensAccountSetup() {
        StartupActivity activity = screen();
        type(activity, R.id.email_edt, "ann.lee@mail.example");
        type(activity, R.id.pass_edt, "harbour8");
        // btn_img is the sign-in button. The answer is awaited through Waits, not just idled for,
        // before the next screen is checked.
        activity.findViewById(R.id.btn_img).performClick();

        assertEquals(AccountSetupActivity.class.getName(), Waits.nextActivity(activity).getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // The signed-in account's profile is saved: id 10231, first name Ann, country GB, and the
        // logout flag reset to 0.
        assertEquals("10231", prefs.getString("userId", ""));
        assertEquals("Ann", prefs.getString("first_name", ""));
        assertEquals("GB", prefs.getString("country", ""));
        assertEquals("0", prefs.getString(Constants.logout, ""));
    }

    @Test
    public void wrongPasswordShowsThePortalMessage() {
        StartupActivity activity = screen();
        type(activity, R.id.email_edt, "ann.lee@mail.example");
        type(activity, R.id.pass_edt, "wrong-pass");
        activity.findViewById(R.id.btn_img).performClick();

        // The check ignores case and needs only the word password in the message. No screen may
        // have been started.
        assertTrue(dialogMessage().toLowerCase().contains("password"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void createAccountReturnsToSignInWithTheResult() {
        StartupActivity activity = screen();
        // rigth_txt switches to the create-account form. Idling lets the switch finish before its
        // fields are filled.
        activity.findViewById(R.id.rigth_txt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(activity, R.id.create_first_name_edt, "Mia");
        type(activity, R.id.create_last_name_edt, "Wong");
        type(activity, R.id.create_email_edt, "mia.wong@mail.example");
        type(activity, R.id.create_pass_edt, "lantern5");
        activity.findViewById(R.id.create_submit_btn).performClick();

        // The answer ends with the new guest's full name, and the sign-in button is visible again,
        // so the form has returned to sign-in.
        assertTrue(dialogMessage().endsWith("Mia Wong"));
        assertTrue(activity.findViewById(R.id.btn_img).isShown());
    }

    @Test
    public void forgotPasswordShowsTheAnswer() {
        StartupActivity activity = screen();
        // left_txt opens the forgot-password form. Its title is checked before the email is
        // submitted.
        activity.findViewById(R.id.left_txt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.forgotPasswordText), ((TextView) activity.findViewById(R.id.startup_title)).getText().toString());
        type(activity, R.id.forgot_email_edt, "ann.lee@mail.example");
        activity.findViewById(R.id.forgot_submit_btn).performClick();

        // The answer must name the email the password reset was asked for.
        assertTrue(dialogMessage().contains("ann.lee@mail.example"));
    }

    @Test
    public void skipLoginEntersGuestModeAtHome() {
        StartupActivity activity = screen();
        activity.findViewById(R.id.skip_login_btn).performClick();

        // The home screen is started within the click itself, so it is read at once without
        // waiting.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Utils.isGuestMode(activity));
    }
}
