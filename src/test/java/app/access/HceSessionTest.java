/*
 * Drives an NFC host card emulation session under Robolectric: with the HCE feature declared, the
 * test taps a reader device before and after enableHce and records the session listener's events.
 * It checks that enableHce and disableHce switch the NfcReaderService component's enabled state,
 * and that a tap on a phone with no key yields one open, one info and one close.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback;
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.NfcReaderDevice;

@RunWith(RobolectricTestRunner.class)
public class HceSessionTest {
    @Test
    public void anNfcReaderSessionOpensReportsAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileKeysApi.getInstance().initialize(app);
        // The shadow package manager reports a feature only after it is set, so HCE is declared
        // here before the controller is used.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        ComponentName service = new ComponentName(app, NfcReaderService.class);
        ReaderConnectionController controller = MobileKeysApi.getInstance().getReaderConnectionController();
        List<String> heard = new ArrayList<>();
        HceConnectionCallback callback = new HceConnectionCallback(app);
        callback.registerReceiver(new HceConnectionListener() {
            public void onHceSessionOpened() { heard.add("opened"); }
            public void onHceSessionClosed(int reason) { heard.add("closed " + reason); }
            public void onHceSessionInfo(ReaderConnectionInfoType info) { heard.add("info " + info); }
        });

        // Until the SDK enables the service, no reader reaches it.
        assertNull(new NfcReaderDevice().tap());
        controller.enableHce();
        // enableHce is observed through the component setting of NfcReaderService, read back from
        // the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(service));
        // The phone holds no key, so its card does not find the Seos application.
        assertEquals("6A82", HexUtils.toHex(new NfcReaderDevice().tap()));
        // The listener hears the whole session in order, and the close reason is 0.
        assertEquals("[opened, info INFO_NOT_FOUND, closed 0]", heard.toString());
        controller.disableHce();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(service));
        callback.unregisterReceiver();
    }
}
