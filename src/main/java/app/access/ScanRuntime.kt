package app.access

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanSettings
import android.content.Context

/**
 * The phone's Bluetooth LE scanner. With Bluetooth off there is no scanner and nothing is found.
 */
class ScanRuntime(private val context: Context) {
    private val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

    fun startScan(callback: ScanCallback) {
        scanner()?.startScan(null, settings, callback)
    }

    fun stopScan(callback: ScanCallback) {
        scanner()?.stopScan(callback)
    }

    private fun scanner() =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner
}
