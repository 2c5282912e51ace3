/*
 * Checks AdvertisementData.parseOrDefault on one reader frame: the parsed flags, thresholds,
 * payload and profile version, and that another frame id or a changed version byte yields null.
 */
package app.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.nio.ByteBuffer;
import java.util.EnumSet;

import org.junit.Test;

public class AdvertisementDataTest {
    @Test
    public void aReaderFrameIsParsedAndOtherDataIsNot() {
        // Version 1, 5 frame bytes: connectable + encrypted + motion + proximity, then the thresholds; then the reader id.
        byte[] data = {0x15, (byte) 0xC3, -40, -50, -70, -90, 0x12, 0x34};
        AdvertisementData frame = AdvertisementData.parseOrDefault(ByteBuffer.wrap(data), AdvertisementData.FRAME_ID, null);

        assertEquals(EnumSet.of(OpeningType.PROXIMITY, OpeningType.MOTION), frame.getOpeningTypes());
        assertTrue(frame.isEncrypted());
        assertFalse(frame.isCompact());
        // Of the four threshold bytes, close and far are read from the third and fourth, -70 and
        // -90.
        assertEquals(-70, frame.getRssiConfiguration().close);
        assertEquals(-90, frame.getRssiConfiguration().far);
        assertArrayEquals(new byte[] {0x12, 0x34}, frame.getPayload());
        assertEquals(CommunicationProfileVersion.V1, frame.getProfileVersion());

        // The same bytes under another frame id are not parsed, and the null default comes back.
        assertNull(AdvertisementData.parseOrDefault(ByteBuffer.wrap(data), (short) 0x180F, null));
        // 0x25 keeps the length nibble 5 but sets version 2, and parseOrDefault then returns the
        // null default.
        data[0] = 0x25;
        assertNull(AdvertisementData.parseOrDefault(ByteBuffer.wrap(data), AdvertisementData.FRAME_ID, null));
    }
}
