package app.access

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

object ModeCallbacks {
    /** Told of Bluetooth mode changes and of the roles' life cycle. */
    interface Listener {
        fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode)

        fun stopPeripheralIfDual()

        fun restartPeripheral()

        fun startCentral()

        fun onDestroy()

        fun onReady()
    }
}
