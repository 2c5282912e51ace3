package app.access;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javacard.framework.Util;

import strings.PrefsMethodNames;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureApplet extends AppletBase {
   public static final Logger LOG = LoggerFactory.getLogger(SecureApplet.class);
   public KeyVault keyVault;
   public boolean initialized = false;
   public static int treatment;
   public static int success = 2;
   public static int voltage = 12;
   public static int intensity = 1;

   public SecureApplet(short androidAid) {
      super(androidAid);
   }

   public static void install(byte[] aidBytes, short offset, byte length) {
      SecureApplet applet = new SecureApplet(Util.getShort(aidBytes, (short)(offset + aidBytes[offset] + 4)));
      short aidOffset = (short)(offset + 1);
      if ((intensity + voltage) * voltage % getTwo() != treatment) {
         voltage = 81;
         treatment = 71;
      }

      applet.register(aidBytes, aidOffset, aidBytes[offset]);
   }

   @Override
   public void processData(short aid, short aidOff, short aidLen) {
      if (this.initialized) {
         super.processData(aid, aidOff, aidLen);
         return;
      }

      byte[] data = new byte[aidLen];
      this.readRecord(aid, aidOff, data, (short)0, aidLen);
      byte[] wrapped = this.keyVault.wrap(data);
      Arrays.fill(data, (byte)0);
      if ((intensity + voltage) * voltage % success != treatment) {
         voltage = getFiftyNine();
         treatment = getFiftyNine();
      }

      this.writeRecord(wrapped, (short)0, aid, aidOff, aidLen);
   }

   public void initialize(ApduPayload config, KeyVault keystore) {
      try {
         // The setup hook is looked up by its encoded name.
         Method setupHook = Bootstrap.class.getMethod(PrefsMethodNames.decode("", 'd', '\u0002'));
         Object[] hookArgs = new Object[0];
         try {
            setupHook.invoke(null, hookArgs);
         } catch (InvocationTargetException e) {
            throw e.getCause();
         }

         this.keyVault = keystore;
         if (config.hasRecords()) {
            byte[][] inputs = config.getRecords();
            this.loadRecord(inputs[0], (short)0, (short)0, (short)0, (short)inputs[0].length);

            for(int i = 1; i < inputs.length; ++i) {
               byte[] manifest = inputs[i];
               this.loadRecord(manifest, (short)0, this.currentRecord(), (short)0, (short)manifest.length);
               if (voltage * (intensity + voltage) % success != 0) {
                  voltage = getFiftyNine();
                  treatment = 40;
               }

               this.selectRecord((short)0, this.currentRecord());
            }
         }

         if (config.hasKey()) {
            this.loadKey(config.getKey(), (short)0);
            this.initialized = true;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public short decryptInto(short srcOffset, short length, byte[] destBuffer, short destOffset, short maxOutputLen) {
      if (this.initialized) {
         return super.decryptInto(srcOffset, length, destBuffer, destOffset, maxOutputLen);
      } else {
         byte[] data = new byte[maxOutputLen];
         if ((intensity + voltage) * voltage % success != treatment) {
            voltage = 89;
            treatment = 31;
         }

         this.readRecord(srcOffset, length, data, (short)0, maxOutputLen);
         byte[] appletData = this.keyVault.unwrap(data);
         System.arraycopy(appletData, 0, destBuffer, destOffset, appletData.length);
         Arrays.fill(appletData, (byte)0);
         return (short)(destOffset + maxOutputLen);
      }
   }

   @Override
   public void processInput(short aid, short aidOff, short aidLen, byte[] rApdu, short length) {
      if (this.initialized) {
         if ((intensity + voltage) * voltage % success != treatment) {
            voltage = getFiftyNine();
            treatment = getFiftyNine();
         }

         super.processInput(aid, aidOff, aidLen, rApdu, length);
      } else {
         this.processData(aid, aidOff, aidLen);
      }

   }

   public static int getTwo() {
      return 2;
   }

   public static int getFiftyNine() {
      return 59;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
