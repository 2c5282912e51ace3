package app.access;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattCallbackHandler extends BluetoothGattCallback {
   public static final Logger LOG = LoggerFactory.getLogger(GattCallbackHandler.class);

   private void checkStatus(int status, String msg) {
      if (status != BluetoothGatt.GATT_SUCCESS) {
         String gattErrorMessage = GattErrors.gattStatusToMessage(status);
         throw new GattException((new StringBuilder(
                 StringDecoder.decode("", '}', '\u0000')).append(msg).append(StringDecoder.decodeShifted("", 'n', '\u0093', '\u0003')).append(status)
                 .append(StringDecoder.decode("", '\u00cf', '\u0005')).append(gattErrorMessage).append(StringDecoder.decode("", '\u00fc', '\u0001')).toString()), false);
      }
   }

   @Override
   public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

      Object[] details = {gatt, descriptor.toString(), GattErrors.gattStatusToMessage(status)};
      this.checkStatus(status, StringDecoder.decode("", '\u0095', '\u0005'));
   }

   @Override
   public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

      Object[] details = {gatt, mtu, GattErrors.gattStatusToMessage(status)};
      this.checkStatus(status, StringDecoder.decodeShifted("", '\u00d0', '\u00e1', '\u0003'));
   }

   @Override
   public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

      Object[] details = {gatt, GattErrors.connectionStateToString(newState), GattErrors.gattConnectionStatusToMessage(status)};
   }

   @Override
   public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

      Object[] details = {gatt, HexUtils.toHex(characteristic.getValue()), GattErrors.gattStatusToMessage(status)};
      this.checkStatus(status, StringDecoder.decodeShifted("", '\u00f0', '\u0004', '\u0002'));
   }

   @Override
   public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

      GattErrors.gattStatusToMessage(status);
   }

   @Override
   public void onServicesDiscovered(BluetoothGatt gatt, int status) {

      GattErrors.gattStatusToMessage(status);
      this.checkStatus(status, StringDecoder.decode("", '\u00d3', '\u0003'));
   }

   @Override
   public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

      characteristic.toString();
   }


   @Override
   public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

      Object[] details = {gatt, characteristic.toString(), GattErrors.gattStatusToMessage(status)};
      this.checkStatus(status, StringDecoder.decode("", 'P', '\u0001'));
   }

   @Override
   public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

      Object[] details = {gatt, descriptor.toString(), GattErrors.gattStatusToMessage(status)};
      this.checkStatus(status, StringDecoder.decode("", '\u00d3', '\u0002'));
   }

   @Override
   public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

      Object[] details = {gatt, rssi, GattErrors.gattStatusToMessage(status)};
   }
}
