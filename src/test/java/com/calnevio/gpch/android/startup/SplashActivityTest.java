/*
 * Tests the launch screen: the store-version check against StorePage, then the route to sign-in or
 * account set-up. launch builds SplashActivity and polls until it starts a screen or shows the
 * update dialog. Each turn idles the main looper 100 ms of virtual time and sleeps 20 ms of real
 * time. resetStore puts the store version back to 1.0 after each test, so a version set by one
 * test does not reach the next.
 */
package com.calnevio.gpch.android.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calnevio.gpch.android.Utill.Constants;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.host.StandIns;
import stubs.host.StorePage;

/** The launch: the store-version check, then the route to sign-in or account set-up. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    @After
    public void resetStore() {
        StorePage.setVersion("1.0");
    }

    /** Runs the splash until it starts a screen, or until the update dialog shows (then null). */
    private static Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 200 turns allow up to 20 s of looper time and 4 s of real sleep before the splash is
        // reported as stuck.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null || updateDialog() != null) {
                return next;
            }
            // Idling only runs the main looper. The real sleep gives work running off the main
            // thread time to finish before the next turn.
            Thread.sleep(20);
        }
        throw new AssertionError("The splash went nowhere");
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog whose message starts with please update counts. String.valueOf turns a
        // null message into the text null, so a dialog without a message is passed over instead of
        // throwing.
        return dialog != null && String.valueOf(shadowOf(dialog).getMessage()).startsWith("please update") ? dialog : null;
    }

    @Test
    public void withoutUserOpensSignIn() throws Exception {
        assertEquals(StartupActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensAccountSetup() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE)
                .edit().putString(Constants.userId, "10231").commit();
        assertEquals(AccountSetupActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void newerStoreVersionShowsUpdateDialog() throws Exception {
        // At 2.3, the update dialog must show, and its message must end with that version.
        StorePage.setVersion("2.3");
        launch();
        assertTrue(shadowOf(updateDialog()).getMessage().toString().endsWith("2.3"));
    }

    @Test
    public void nonNumericStoreVersionStillOpensSignIn() throws Exception {
        // A version string that is not a number must not stop the launch: the route to sign-in
        // still follows.
        StorePage.setVersion("Varies with device");
        assertEquals(StartupActivity.class.getName(), launch().getComponent().getClassName());
    }
}
