package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.gpch.android.CheckIns;
import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.setting.SettingActivity;
import com.calnevio.gpch.android.setting.TutorialActivity;
import com.calnevio.gpch.android.startup.AccountSetupActivity;
import com.calnevio.gpch.android.startup.StartupActivity;
import com.calnevio.gpch.android.synxis.ContainerActivity;
import com.calnevio.gpch.android.widget.WidgetLauncherActivity;
import com.winimy.seechatlib.SeeChatLib;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.host.PortalServer;
import stubs.host.StandIns;

/** Home: pages and tabs, the tutorial, the widget, key delivery, the tiles and messaging. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private SharedPreferences prefs;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.startAll();
    }

    @Before
    public void signedIn() {
        // commit() writes synchronously, so the values are in place before the activity reads
        // them; isTutorial set to "no" keeps the tutorial closed in every test except the one that
        // removes the flag.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        prefs.edit().putString(Constants.userId, "10231").putString("email", "ann.lee@mail.example")
                .putString("first_name", "Ann").putString(Constants.isTutorial, "no").commit();
    }

    private static HomeActivity home(Intent intent) {
        // setup() takes the activity through create, start and resume.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs everything posted to the main looper during setup, so the test sees the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabsSwitchTheThreePages() {
        HomeActivity activity = home(null);
        // The adapter holds the three pages in a fixed order: home at 0, check-in at 1 and access
        // key at 2.
        ViewPagerAdapter adapter = (ViewPagerAdapter) activity.pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof HomeParentFragment);
        assertTrue(adapter.getItem(1) instanceof CheckInFragment);
        assertTrue(adapter.getItem(2) instanceof AccessKeyFragment);

        // Each tab button moves the pager to its own page, so clicking the key tab and then the
        // check-in tab expects 2 and then 1.
        activity.findViewById(R.id.access_key_btn).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        activity.findViewById(R.id.chech_in_btn).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void firstLaunchShowsTheTutorial() {
        // With the flag absent, the home screen treats this as a first launch and starts the
        // tutorial for a result.
        prefs.edit().remove(Constants.isTutorial).commit();
        HomeActivity activity = home(null);
        Intent tutorial = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial receives its seven page images as an int array extra.
        assertEquals(7, tutorial.getIntArrayExtra("imgs").length);

        TutorialActivity screen = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // Seven clicks of next step through every page; the last click finishes the tutorial and
        // writes "no" back to the flag.
        for (int page = 0; page < 7; page++) {
            screen.nextBtn.performClick();
        }
        assertTrue(screen.isFinishing());
        assertEquals("no", prefs.getString(Constants.isTutorial, ""));
    }

    @Test
    public void widgetButtonReachesTheKeyPage() {
        // TARGET 2 asks the launcher for the key page, which is the same index the pager uses.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), WidgetLauncherActivity.class).putExtra("TARGET", 2);
        WidgetLauncherActivity launcher = Robolectric.buildActivity(WidgetLauncherActivity.class, widget).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent carries the target, so home opens straight on page 2.
        assertEquals(2, home(next).pager.getCurrentItem());

        // Without a stored user id, the same widget intent goes to the startup screen instead of
        // home.
        prefs.edit().remove(Constants.userId).commit();
        launcher = Robolectric.buildActivity(WidgetLauncherActivity.class, widget).setup().get();
        assertEquals(StartupActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest with a mobile-keys endpoint: the approval delivers the door key and the mobile key, a revoke takes the key. */
    @Test
    public void keyDeliveryFollowsTheStaffDecision() throws Exception {
        // Account setup runs first, and the test waits for it to hand over to its next screen
        // before documents are sent for booking 1447850.
        Waits.nextActivity(Robolectric.buildActivity(AccountSetupActivity.class).setup().get());
        CheckIns.sendDocuments("1447850", "10231");
        HomeActivity activity = home(null);
        KeyManager keys = KeyManager.getInstance(activity);

        // Six seconds of main-looper time pass while the request is still pending, and no key may
        // arrive before the staff decision.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, keys.getKeyList().size());

        // Once the portal approves, the helper waits until home holds the key; the completion
        // dialog, the single stored key and the checked booking id are then checked.
        PortalServer.approve("1447850");
        CheckIns.untilKeyReady(activity, "1447850");
        assertEquals("Check-in for booking number 1447850 is complete. Your key is ready.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(1, keys.getKeyList().size());
        assertEquals("1447850", prefs.getString("checked_booking_id", ""));

        prefs.edit().putBoolean("show_next_error", true).commit();
        PortalServer.revoke("1447850");
        // After the revoke, the key list must become empty and a dialog that mentions the revoke
        // must appear; both arrive through home's polling, so they are waited for.
        Waits.until(() -> keys.getKeyList().isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("revoked"));
    }

    @Test
    public void chineseChosenInSettingsShowsOnHome() {
        // A zero duration scale makes animations end at once, so the click on the language button
        // completes without waiting for them.
        ValueAnimator.setDurationScale(0);
        // The settings screen stores the language choice, and home, built afterwards, shows it.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_lang_cn_btn).performClick();
        HomeActivity activity = home(null);
        // The greeting puts the first name on its own line in upper case, so "Ann" shows as "ANN".
        assertEquals("欢迎，\nANN", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("钥匙", ((TextView) activity.findViewById(R.id.access_key_img)).getText().toString());
    }

    @Test
    public void bookNowTileOpensBookingAndGuestsGetGreyTiles() {
        HomeActivity activity = home(null);
        activity.findViewById(R.id.booknow_btn).performClick();
        assertEquals(ContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Home is rebuilt so that it picks up the changed user id, 17360, whose tiles are expected
        // to be inactive.
        prefs.edit().putString(Constants.userId, "17360").commit();
        activity = home(null);
        ImageView message = activity.findViewById(R.id.message_img);
        // The message tile's image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.message_inactive2, shadowOf(message.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void messagingReachesTheChat() {
        // Both storage permissions are granted up front, so opening the chat is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // lastChat is static, so it is cleared first; otherwise a chat left over from an earlier
        // test would end the wait at once.
        SeeChatLib.lastChat = null;
        HomeActivity activity = home(null);
        activity.findViewById(R.id.message_img).performClick();
        Waits.until(() -> SeeChatLib.lastChat != null);
        // Index 2 of the recorded chat holds the user's email.
        assertEquals("ann.lee@mail.example", SeeChatLib.lastChat[2]);
        // The chat opens through the library, not by starting another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chatWithoutANameUsesGuest() {
        prefs.edit().remove("first_name").commit();
        SeeChatLib.lastChat = null;
        HomeActivity activity = home(null);
        // Calls the application's message entry point directly, with a null first argument,
        // instead of tapping the tile.
        MainApplication.openMessageModule(null, activity);
        Waits.until(() -> SeeChatLib.lastChat != null);
        // With no first name stored, index 3 of the recorded chat falls back to "Guest".
        assertEquals("Guest", SeeChatLib.lastChat[3]);
    }
}
