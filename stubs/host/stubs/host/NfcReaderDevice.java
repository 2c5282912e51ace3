// Stand-in for an NFC door reader (a device). A tap is what Android does when the phone meets a
// reader: the card-emulation service is created, gets the reader's SELECT of the Seos
// application, and is deactivated when the field goes.
package stubs.host;

import android.nfc.cardemulation.HostApduService;

import org.robolectric.Robolectric;

import app.access.NfcReaderService;

public class NfcReaderDevice {
    /** SELECT by name of the Seos application. */
    public static final byte[] SELECT_SEOS = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0A,
            (byte) 0xA0, 0x00, 0x00, 0x04, 0x40, 0x00, 0x01, 0x01, 0x00, 0x01, 0x00};

    /** The phone's answer to the selection. */
    public byte[] tap() {
        NfcReaderService service = Robolectric.buildService(NfcReaderService.class).create().get();
        byte[] answer = service.processCommandApdu(SELECT_SEOS, null);
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        return answer;
    }
}
