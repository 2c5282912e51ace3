package app.access;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public class AdvertisementData {

   public static final byte[] EMPTY_ID = {0, 0, 0};
   public static final byte VERSION_0 = 0;
   public static final int VERSION_1 = 1;
   public static final byte TYPE_PREFIX = -16;
   public static final byte CONNECTABLE_BIT = -128;
   public static final byte AUTO_OPEN_BIT = 64;
   public static final int PROTOCOL_FLAGS = 4;
   public static final byte ENCRYPT_FLAG = 64;
   public static final byte EXTENDED_BIT = 0x10;
   public static final byte LOW_NIBBLE_MASK = 15;
   public static final short FRAME_ID = 302;

   public final byte[] payload;
   public final byte version;
   public final boolean compact;
   public final boolean encrypted;
   public RssiConfiguration rssiConfiguration;
   public final boolean secure;
   public Set<OpeningType> openingTypes;
   public final String deviceName;

   public AdvertisementData(byte version, int rssiDirect, int rssiTransfer, int rssiClose, int rssiFar, boolean compact, boolean encrypted, boolean secure, byte[] payload, String deviceName, Set<OpeningType> openingTypes) {
      this.rssiConfiguration = new RssiConfiguration(rssiDirect, rssiTransfer, rssiClose, rssiFar);
      this.version = version;
      this.compact = compact;
      this.encrypted = encrypted;
      this.secure = secure;
      this.payload = payload;
      this.deviceName = deviceName;
      this.openingTypes = openingTypes;
   }

   public boolean isCompact() {
      return compact;
   }

   public byte[] getPayload() {
      return payload;
   }

   public CommunicationProfileVersion getProfileVersion() {
      if (version == VERSION_1) {
         return CommunicationProfileVersion.V1;
      } else if (version == VERSION_0) {
         return CommunicationProfileVersion.V0;
      } else {
         return CommunicationProfileVersion.V1NA;
      }
   }

   public byte getVersion() {
      return version;
   }

   public boolean isEncrypted() {
      return encrypted;
   }

   public Set<OpeningType> getOpeningTypes() {
      return Collections.unmodifiableSet(openingTypes);
   }

   public boolean hasOpeningType(OpeningType type) {
      return openingTypes.contains(type);
   }

   public static AdvertisementData decodeFrame(ByteBuffer frameBuffer, byte version, byte[] payload) {
      final Set<OpeningType> newOpeningTypes = EnumSet.noneOf(OpeningType.class);

      byte flags = frameBuffer.get();
      boolean encrypted = (flags & ENCRYPT_FLAG) != 0;
      // compact mode when the top bit of the flags byte is clear
      boolean compactModeBitSet = (flags & CONNECTABLE_BIT) == 0;

      for (OpeningType type : OpeningType.values()) {
         if ((type.supportedBitMask() & flags) != 0) {
            newOpeningTypes.add(type);
         }
      }

      byte thresholdDirect = frameBuffer.get();
      byte thresholdTransfer = frameBuffer.hasRemaining() ? frameBuffer.get() : 0;
      byte thresholdClose = frameBuffer.hasRemaining() ? frameBuffer.get() : 0;
      byte thresholdFar = frameBuffer.hasRemaining() ? frameBuffer.get() : -75;

      return new AdvertisementData(
              version,
              thresholdDirect, thresholdTransfer, thresholdClose, thresholdFar,
              compactModeBitSet, encrypted, false,
              payload, null, newOpeningTypes);
   }

   public static UUID uuidWithSuffix(String baseUuid, Integer uuidSuffix) {
      UUID result = UUID.fromString(baseUuid + HexUtils.toHex(EMPTY_ID));
      long lowSuffix = result.getLeastSignificantBits() | uuidSuffix;
      return new UUID(result.getMostSignificantBits(), lowSuffix);
   }

   public static UUID buildServiceUuid(String prefix, int suffix) {
      return uuidWithSuffix(prefix, suffix);
   }

   public static UUID buildCharacteristicUuid(String prefix, int suffix) {
      return uuidWithSuffix(prefix, suffix);
   }

   public static UUID buildDescriptorUuid(String prefix, int suffix) {
      return uuidWithSuffix(prefix, suffix);
   }

   public RssiConfiguration getRssiConfiguration() {
      return rssiConfiguration;
   }

   public boolean isSecure() {
      return secure;
   }

   public String getDeviceName() {
      return deviceName;
   }

   public static byte[] encodeHeader(Set<OpeningType> types, int version) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      byte flags = 0;
      for (OpeningType type : types) {
         flags = (byte) (flags | type.supportedBitMask());
      }

      out.write(18);
      out.write(flags);
      out.write(version);

      return out.toByteArray();
   }

   public static byte[] encodeAdvertisement(Set<OpeningType> types, int rssiDirect, int rssiTransfer, int rssiClose, int rssiFar, boolean requireLength, boolean compact, boolean encrypted, boolean ext, int magicLength, int version) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      int extendedLen = requireLength ? 21 : 20;

      byte flags = !compact ? CONNECTABLE_BIT : 0;
      if (encrypted) {
         flags = (byte) (flags | ENCRYPT_FLAG);
      }

      if (ext) {
         flags = (byte) (flags | EXTENDED_BIT);
         extendedLen += 6;
      }

      for (OpeningType type : types) {
         flags = (byte) (flags | type.supportedBitMask());
      }

      out.write(extendedLen);
      out.write(flags);
      out.write(rssiDirect);
      out.write(rssiTransfer);
      out.write(rssiClose);

      if (requireLength) {
         out.write(rssiFar);
      }

      if (ext) {
         byte[] magicPlaceholder = emptyPayload(magicLength);
         for (byte b : magicPlaceholder) out.write(b);

         out.write((version >> 8) & 255);
         out.write(version & 255);
      }

      return out.toByteArray();
   }

   public static byte[] emptyPayload(int len) {
      return new byte[]{};
   }

   public static String unsignedByteToString(byte b) {
      short unsignedShort = (short) (b & 255);
      return String.valueOf(unsignedShort);
   }

   public static String unsignedShortToString(short b) {
      int unsignedInt = (b & 65535);
      return String.valueOf(unsignedInt);
   }

   public static String describeBytes(ByteBuffer byteBuffer) {
      try {
         byte b1 = byteBuffer.get();
         byte b2 = byteBuffer.get();
         byte b3 = byteBuffer.get();
         byte b4 = byteBuffer.get();
         short s = byteBuffer.getShort();

         return String.format(StringDecoder.decode("", '"', '\u0005'),
               unsignedByteToString(b4),
               unsignedByteToString(b3),
               unsignedByteToString(b2),
               unsignedByteToString(b1),
               unsignedShortToString(s));
      } catch (Exception ex) {
         return null;
      }
   }

   public static AdvertisementData parseOrDefault(ByteBuffer data, Short serviceDataUuid, AdvertisementData defaultValue) {
      try {
         if (FRAME_ID == serviceDataUuid) {
            byte b = data.get();

            // upper nibble holds the frame version, lower nibble the frame length
            byte version = (byte) ((b & ~LOW_NIBBLE_MASK) >>> 4);

            if (version == VERSION_1) {
               ByteBuffer frameBuffer = data.slice();

               int frameLength = Math.min(frameBuffer.limit(), b & LOW_NIBBLE_MASK);

               ((Buffer) frameBuffer).limit(frameLength);
               ((Buffer) data).position(data.position() + frameLength);

               byte[] payload = new byte[data.remaining()];

               data.get(payload);

               return decodeFrame(frameBuffer, version, payload);
            }
         }
      } catch (Exception ex) {
      }
      return defaultValue;
   }
}
