/*
 * Adapts ReaderScannerBase to Reader by wrapping each scan result in a ReaderHandle that carries
 * its own signal filter for its address.
 */
package app.access

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

class ReaderScanner(context: ScanConfiguration,
        sessionProvider: ScanRuntime,
        callbacks: ScanCallbacks,
        sessionCallbacks: SessionCallbacks,
        private val signalFilterCreator: SignalFilterCreator) :
        ReaderScannerBase<Reader>(context, sessionProvider, callbacks, sessionCallbacks) {
    /**
     * This cast throws ClassCastException for any reader that is not a ReaderHandle.
     */
    override fun resolveSession(reader: Reader): Reader = (reader as ReaderHandle).session

    override fun createReaderHandle(address: String, scanResult: ScanResult) =
            ReaderHandle(address, scanResult.deviceId(), scanResult,
                    signalFilterCreator.createFilter(address))
}
