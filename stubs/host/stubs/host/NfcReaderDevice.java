// Stand-in for an NFC door reader (a device). A tap is what Android does when the phone meets a
// reader: if the card-emulation service is enabled and its AID filter names the Seos application,
// the service is created, gets the reader's SELECT of it, and is deactivated when the field goes;
// otherwise nothing answers (null).
package stubs.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.nfc.cardemulation.HostApduService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;

import app.access.NfcReaderService;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class NfcReaderDevice {
    /** SELECT by name of the Seos application. */
    public static final byte[] SELECT_SEOS = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0A,
            (byte) 0xA0, 0x00, 0x00, 0x04, 0x40, 0x00, 0x01, 0x01, 0x00, 0x01, 0x00};

    /** The phone's answer to the selection. */
    public byte[] tap() throws Exception {
        if (!routed(RuntimeEnvironment.getApplication())) {
            return null;
        }
        NfcReaderService service = Robolectric.buildService(NfcReaderService.class).create().get();
        byte[] answer = service.processCommandApdu(SELECT_SEOS, null);
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        return answer;
    }

    /** Whether Android would route the SELECT to the service: it is enabled and filters the AID. */
    private static boolean routed(Application app) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName name = new ComponentName(app, NfcReaderService.class);
        ServiceInfo info = pm.getServiceInfo(name, PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS);
        int state = pm.getComponentEnabledSetting(name);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && !info.enabled)) {
            return false;
        }
        String aid = HexUtils.toHex(Arrays.copyOfRange(SELECT_SEOS, 5, 5 + SELECT_SEOS[4]));
        XmlResourceParser xml = app.getResources().getXml(info.metaData.getInt("android.nfc.cardemulation.host_apdu_service"));
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && xml.getName().equals("aid-filter")
                    && aid.equalsIgnoreCase(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name"))) {
                return true;
            }
        }
        return false;
    }
}
