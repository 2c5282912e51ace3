/*
 * Creates, starts and switches a central role that scans and a peripheral role that advertises,
 * based on the Bluetooth mode held by the scan configuration, and reacts to mode changes and
 * session events. Both roles are lateinit fields shared by every method, so initRoles must have
 * built a role before any path touches it. The mode is not cached: it is reread from the scan
 * configuration on each access.
 */
package app.access

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.util.concurrent.Semaphore

internal class BluetoothModeController(
        private val context: Context,
        private val scanConfiguration: ScanConfiguration,
        private val sessionStore: SessionStore,
        private val mobileKeys: MobileKeys) : ModeCallbacks.Listener, SessionCallbacks {
    private lateinit var peripheralRole: PeripheralRole
    private lateinit var centralRole: CentralRole

    private val currentMode: BluetoothMode
        get() = scanConfiguration.bluetoothMode()

    /**
     * Only roles whose flag is set are built, and calling this again replaces any existing role
     * object with a new one.
     */
    fun initRoles(mode: BluetoothMode) {
        if (mode.central) {
            centralRole = createCentralRole(sessionStore, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralRole = createPeripheralRole(sessionStore, mobileKeys)
        }
    }

    fun applyCurrentMode() = applyMode(currentMode)

    /**
     * Central wins: dual mode resumes scanning and never reaches startAdvertising, while any mode
     * without the central flag starts advertising, which throws
     * UninitializedPropertyAccessException if no peripheral role was created.
     */
    fun applyMode(mode: BluetoothMode = currentMode, withCallback: Boolean = true) {
        if (withCallback) {
            // This controller is passed to the scan configuration only when withCallback is true.
            scanConfiguration.b0448шш044804480448(this)
        }

        if (mode.central) {
            centralRole.resumeScanning()
        } else {
            peripheralRole.startAdvertising()
        }
    }

    fun startRoles(mode: BluetoothMode = currentMode, stopScanner: Boolean = true,
            onModesReadyCallback: (() -> Unit)? = null) {
        if (stopScanner) {
            scanConfiguration.bш0448ш044804480448()
        }

        // one permit per enabled mode
        val enabledStates = listOf(mode.peripheral, mode.central)
        // Dual mode counts both flags and gives 2, either single mode gives 1, and a mode with
        // neither flag gives 0 and starts nothing.
        val expectedStarts = enabledStates.count { it }
        val blocker = Semaphore(expectedStarts)

        if (mode.peripheral) {
            // Each enabled role takes one permit before starting and hands the same semaphore to
            // its start callback, so dual mode takes both permits.
            blocker.acquire()
            peripheralRole.startPeripheral(PeripheralStartCallback(blocker))
        }
        if (mode.central) {
            blocker.acquire()
            centralRole.startScanning(CentralStartCallback(blocker))
        }

        if (onModesReadyCallback != null) {
            // The callback is posted to the main thread only when one is given, together with the
            // semaphore and the expected start count.
            MainThread.post(ModeStartedCallback(this, blocker, expectedStarts, onModesReadyCallback))
        }
    }

    fun refreshRoles() {
        initRoles(currentMode)
        activateRoles(currentMode)
    }

    fun activateRoles(mode: BluetoothMode) {
        if (mode.central) {
            centralRole.startScan(context, scanConfiguration)
        }
        // the peripheral role is attached here only in peripheral-only mode
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralRole.attach(context)
        }
    }

    override fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        if (oldMode == newMode) return

        when {
            // Going from central to dual only adds the peripheral role, and scanning is left
            // running.
            oldMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL -> {
                initRoles(BluetoothMode.PERIPHERAL)
                sessionStore.registerListener(PeripheralSwitchCallback(this))
            }
            oldMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL -> {
                peripheralRole.stopAdvertising()
            }
            else -> {
                // Any other change, including one to or from peripheral-only, starts roles for the
                // old mode, then rebuilds and activates them for the current mode and applies it.
                startRoles(oldMode)
                refreshRoles()
                applyCurrentMode()
            }
        }
    }

    override fun stopPeripheralIfDual() {
        if (currentMode == BluetoothMode.DUAL) {
            peripheralRole.stopAdvertising()
        }
    }

    override fun restartPeripheral() {
        if (currentMode == BluetoothMode.DUAL) {
            peripheralRole.attach(context)
            peripheralRole.startAdvertising()
        }
    }

    override fun startCentral() {
        if (currentMode.central) {
            centralRole.stopConnectionIfIdle()
        }
    }

    override fun onDestroy() {}

    override fun onReady() {}

    internal fun createCentralRole(sessionStore: SessionStore, mobileKeys: MobileKeys) =
            CentralRole(sessionStore, this, ScanTimer(), ReaderFilter(),
                    Throttle(false), SeosReaderChannel(mobileKeys))

    internal fun createPeripheralRole(sessionStore: SessionStore, mobileKeys: MobileKeys) =
            PeripheralRole(sessionStore, AdvertisingFilter(),
                    Throttle(false), SeosReaderChannel(mobileKeys))
}
