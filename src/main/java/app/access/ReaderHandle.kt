package app.access

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * A reader seen by the scanner, as of its latest advertisement. The signal is smoothed by the
 * reader's own filter. A BLE advertisement names no network address.
 */
class ReaderHandle(
        address: String,
        val deviceId: String,
        val scanResult: ScanResult,
        signalFilter: SignalFilterCreator.SignalFilter) : Reader(address), OpeningTriggerMediator.SignalReader {
    private val signal = signalFilter.filter(scanResult.rssi)

    /** The reader a session with this handle opens. */
    val session: Reader
        get() = this

    override fun isEnhancedTapSupported(): Boolean = scanResult.advertisement.hasOpeningType(OpeningType.ENHANCED_TAP)

    override fun isNetworkSupported(): Boolean = false

    override fun networkAddress(): String? = null

    override fun openingTypes(): Set<OpeningType> = scanResult.advertisement.openingTypes

    override fun rssiConfiguration(): RssiConfiguration = scanResult.advertisement.rssiConfiguration

    override fun signal(): Int = signal
}
