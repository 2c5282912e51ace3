package com.oblevex.justinmobile.obscured;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The lock service UUID B6E60001-E2E3-BC82-4C72-929D0D29CA17 as it appears in an advertisement
 * (AD type 0x07): its 16 bytes, least significant first.
 */
public final class ServiceUuidBytes {

    public static final UUID SERVICE_UUID = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17");

    public static final byte[] UUID_BYTES = littleEndian(SERVICE_UUID);

    public static byte[] littleEndian(UUID uuid) {
        byte[] bytes = ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
        for (int i = 0; i < 8; i++) {
            byte b = bytes[i];
            bytes[i] = bytes[15 - i];
            bytes[15 - i] = b;
        }
        return bytes;
    }
}
