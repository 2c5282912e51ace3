package app.access;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Java Card applet that keeps numbered records. Once a key is loaded, record data is kept
 * encrypted under it (AES in counter mode, so lengths do not change), each encryption under a
 * fresh random counter block that is kept beside the record. It answers no APDU but its selection.
 */
public abstract class AppletBase extends Applet {
   public final short androidAid;
   public final List<byte[]> records = new ArrayList<>();
   public final Map<Short, byte[]> counters = new HashMap<>();
   private static final SecureRandom RANDOM = new SecureRandom();
   public byte[] key;
   public short selectedFirst;
   public short selectedLast;

   protected AppletBase(short androidAid) {
      this.androidAid = androidAid;
   }

   @Override
   public void process(APDU apdu) {
      if (!selectingApplet()) {
         ISOException.throwIt(ISO7816.SW_INS_NOT_SUPPORTED);
      }
   }

   /** Writes length bytes of src into the record, from offset on; the record grows as needed. */
   public void loadRecord(byte[] src, short srcOff, short record, short offset, short length) {
      while (records.size() <= record) {
         records.add(new byte[0]);
      }
      byte[] data = records.get(record);
      if (data.length < offset + length) {
         data = Arrays.copyOf(data, offset + length);
         records.set(record, data);
      }
      System.arraycopy(src, srcOff, data, offset, length);
   }

   /** The number of the record that the next load appends. */
   public short currentRecord() {
      return (short) records.size();
   }

   public void selectRecord(short first, short last) {
      selectedFirst = first;
      selectedLast = last;
   }

   public void readRecord(short record, short offset, byte[] dest, short destOff, short length) {
      System.arraycopy(records.get(record), offset, dest, destOff, length);
   }

   public void writeRecord(byte[] src, short srcOff, short record, short offset, short length) {
      loadRecord(src, srcOff, record, offset, length);
   }

   public void loadKey(byte[] key, short offset) {
      this.key = Arrays.copyOfRange(key, offset, offset + 16);
   }

   /** Encrypts the record's bytes in place under the loaded key. */
   public void processData(short record, short offset, short length) {
      byte[] data = new byte[length];
      readRecord(record, offset, data, (short) 0, length);
      byte[] counter = new byte[16];
      RANDOM.nextBytes(counter);
      counters.put(record, counter);
      writeRecord(crypt(data, counter), (short) 0, record, offset, length);
   }

   /** Decrypts the record's bytes into dest; gives the offset after them. */
   public short decryptInto(short record, short length, byte[] dest, short destOffset, short maxOutputLen) {
      byte[] data = new byte[Math.min(length, maxOutputLen)];
      readRecord(record, (short) 0, data, (short) 0, (short) data.length);
      byte[] plain = crypt(data, counters.get(record));
      System.arraycopy(plain, 0, dest, destOffset, plain.length);
      return (short) (destOffset + plain.length);
   }

   /** Stores the response APDU's bytes in the record, encrypted. */
   public void processInput(short record, short offset, short length, byte[] rApdu, short rLength) {
      writeRecord(rApdu, (short) 0, record, offset, (short) Math.min(length, rLength));
      processData(record, offset, (short) Math.min(length, rLength));
   }

   private byte[] crypt(byte[] data, byte[] counter) {
      try {
         Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
         cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
         return cipher.doFinal(data);
      } catch (GeneralSecurityException e) {
         throw new SecurityException(e);
      }
   }
}
