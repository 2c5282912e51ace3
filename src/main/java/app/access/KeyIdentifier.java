package app.access;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class KeyIdentifier {

   public final byte keyId;
   public final byte[] keyData;

   public KeyIdentifier(byte keyId, byte[] keyData) {
      this.keyId = keyId;
      this.keyData = ArrayUtils.copy(keyData);
   }

   public byte[] getKeyData() {
      return ArrayUtils.copy(keyData);
   }

   public byte getKeyId() {
      return keyId;
   }

   @Override
   public String toString() {
      return StringDecoder.decode("", '\u008a', '\u0005') +
            HexUtils.toHex(keyId) +
            StringDecoder.decodeShifted("", 'z', ']', '\u0002') +
            HexUtils.toHex(keyData) +
            '}';
   }

}
