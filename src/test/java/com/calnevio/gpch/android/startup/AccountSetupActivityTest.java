/*
 * Covers account set-up after sign-in, against servers started once through StandIns: a fresh
 * install, a second guest on the same phone, an unknown invitation and a portal that refuses the
 * invitation. Each test starts with a stored user id and email. It builds AccountSetupActivity and
 * waits through Waits.nextActivity for the screen it starts, which must be HomeActivity in every
 * case. Saved endpoint ids are checked only by their EP-userid- prefix. The mobile-keys endpoint
 * must report set-up complete afterwards.
 */
package com.calnevio.gpch.android.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.home.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.CredentialServer;
import stubs.host.StandIns;

/** Account set-up: mobile-keys start-up, an invitation from the portal, endpoint set-up, home. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupActivityTest {

    private SharedPreferences prefs;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test in the class, so all tests share the same running servers.
        StandIns.startAll();
    }

    @Before
    public void signedIn() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // User 10231 is the signed-in user for each test.
        // portalRefusingTheInvitationStillOpensHome replaces it with 99999 before building the
        // screen.
        prefs.edit().putString(Constants.userId, "10231").putString("email", "ann.lee@mail.example").commit();
    }

    @Test
    public void freshInstallSetsUpTheEndpointThenOpensHome() throws Exception {
        AccountSetupActivity activity = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(), Waits.nextActivity(activity).getComponent().getClassName());
        // The saved endpoint id starts with EP- and the user id, here 10231.
        assertTrue(prefs.getString(Constants.endpointId, "").startsWith("EP-10231-"));
        assertTrue(MobileKeysApi.getInstance().getMobileKeys().isEndpointSetupComplete());
    }

    /** A second guest signs in on the same phone: the first guest's endpoint goes at both servers, and a new one is set up. */
    @Test
    public void nextGuestsSetupDeletesThePreviousGuestsEndpoint() throws Exception {
        // The first guest's set-up runs to the home screen. Its endpoint then gets a key valid for
        // one day (86,400,000 ms), so it has a credential when the second guest signs in.
        Waits.nextActivity(Robolectric.buildActivity(AccountSetupActivity.class).setup().get());
        String first = prefs.getString(Constants.endpointId, "");
        CredentialServer.addKey(first, System.currentTimeMillis() + 86_400_000L);

        // The second guest signs in through the real sign-in screen. The test expects
        // AccountSetupActivity next, and builds that screen itself.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ((EditText) startup.findViewById(R.id.email_edt)).setText("wei.tan@mail.example");
        ((EditText) startup.findViewById(R.id.pass_edt)).setText("orchard9");
        startup.findViewById(R.id.btn_img).performClick();
        assertEquals(AccountSetupActivity.class.getName(), Waits.nextActivity(startup).getComponent().getClassName());
        AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(), Waits.nextActivity(setup).getComponent().getClassName());
        // The new endpoint belongs to user 10232, the second guest's id.
        assertTrue(prefs.getString(Constants.endpointId, "").startsWith("EP-10232-"));
        // The old endpoint id is left empty once the previous endpoint has been dealt with.
        assertEquals("", prefs.getString(Constants.oldEndpointId, ""));
        assertTrue(MobileKeysApi.getInstance().getMobileKeys().isEndpointSetupComplete());
        // The first endpoint must be gone at both servers. Deleting it again fails at the
        // credential server, and the portal answers with a string starting with Error:.
        assertFalse(CredentialServer.deleteEndpoint(first));
        assertTrue(PortalAPIManager.getInstance(setup).deleteEndpoint(first).startsWith("Error: "));
    }

    @Test
    public void unknownInvitationTakesTheFailurePathToAFreshOne() throws Exception {
        // Only onCreate runs here. mobileKeysApi is assigned by hand before the set-up method is
        // called directly with an invitation code and endpoint id the servers do not know.
        AccountSetupActivity activity = Robolectric.buildActivity(AccountSetupActivity.class).create().get();
        activity.mobileKeysApi = MobileKeysApi.getInstance();
        activity.setupEndpointWithInvitationCode("0000-0000-0000-0000", "EP-unknown");

        assertEquals(HomeActivity.class.getName(), Waits.nextActivity(activity).getComponent().getClassName());
        // The failure path must finish with a different endpoint saved, not the EP-unknown id it
        // was given.
        assertNotEquals("EP-unknown", prefs.getString(Constants.endpointId, ""));
        assertTrue(MobileKeysApi.getInstance().getMobileKeys().isEndpointSetupComplete());
    }

    @Test
    public void portalRefusingTheInvitationStillOpensHome() throws Exception {
        // With user 99999 the portal refuses the invitation, and the home screen must still open.
        prefs.edit().putString(Constants.userId, "99999").commit();
        AccountSetupActivity activity = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), Waits.nextActivity(activity).getComponent().getClassName());
    }
}
