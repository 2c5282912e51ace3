/*
 * Advertises the phone to readers over BLE as a connectable service. attach must run first to get
 * the advertiser; without Bluetooth support the advertiser stays null and advertising calls do
 * nothing.
 */
package app.access

import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context

/**
 * The phone advertising itself to readers, under the readers' own service id. The GATT server
 * that would take a reader's connection is not in this tree.
 */
internal class PeripheralRole(
        private val sessionStore: SessionStore,
        private val advertisingFilter: AdvertisingFilter,
        private val sessionFactory: SessionFactory,
        private val securityProvider: SessionProvider) {
    private var advertiser: BluetoothLeAdvertiser? = null
    /**
     * A single callback object is reused, so stopAdvertising names the same advertisement that
     * startAdvertising began.
     */
    private val advertiseCallback = object : AdvertiseCallback() {}

    fun attach(context: Context) {
        advertiser = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
                ?.adapter?.bluetoothLeAdvertiser
    }

    fun startPeripheral(callback: PeripheralStartCallback) {
        // The permit is given back only when sessionStore runs this task, so the peripheral counts
        // as started only after the work queued before it.
        sessionStore.execute(Runnable { callback.onStarted() })
    }

    fun startAdvertising() {
        val settings = AdvertiseSettings.Builder().setConnectable(true).build()
        // This is the same service UUID that the reader scanner looks for.
        val data = AdvertiseData.Builder().addServiceUuid(ReaderScannerBase.SERVICE_UUID).build()
        advertiser?.startAdvertising(settings, data, advertiseCallback)
    }

    fun stopAdvertising() {
        advertiser?.stopAdvertising(advertiseCallback)
    }
}
