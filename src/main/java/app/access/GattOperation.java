/*
 * Base for GATT work queued as a Runnable: subclasses put their work in execute, and run passes
 * any GattException to the error listener rather than rethrowing it.
 */
package app.access;

import android.bluetooth.BluetoothGatt;

public abstract class GattOperation implements Runnable {
   public final BluetoothGatt gatt;
   public final GattErrorListener callback;

   public GattOperation(BluetoothGatt gatt, GattErrorListener callback) {
      this.callback = callback;
      this.gatt = gatt;
   }

   @Override
   public void run() {
      try {
         this.execute(gatt);
      } catch (GattException ex) {
         callback.onGattError(gatt, ex);
      }
   }

   public abstract void execute(BluetoothGatt gatt) throws GattException;
}
