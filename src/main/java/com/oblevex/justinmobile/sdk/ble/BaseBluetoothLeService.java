package com.oblevex.justinmobile.sdk.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound service giving its BluetoothService to the binder's holder; the link is closed when
 * the last client unbinds.
 */
public abstract class BaseBluetoothLeService extends Service implements BluetoothService {

    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BaseBluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }
}
