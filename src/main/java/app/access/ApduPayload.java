package app.access;

/**
 * What an applet is initialized with: its records and its key, each optional.
 */
public class ApduPayload {
   public final byte[][] records;
   public final byte[] key;

   public ApduPayload(byte[][] records, byte[] key) {
      this.records = records;
      this.key = key;
   }

   public boolean hasRecords() {
      return records != null && records.length > 0;
   }

   public byte[][] getRecords() {
      return records;
   }

   public boolean hasKey() {
      return key != null;
   }

   public byte[] getKey() {
      return key;
   }
}
