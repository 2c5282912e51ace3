package app.access

import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SessionState

/** What the scanner and the sessions tell the roles. */
interface SessionCallbacks {
    fun onReadersInRange() {}

    fun onNoReadersInRange() {}

    fun notifyListenerReset() {}

    fun onScanFinished() {}
}

/** Readers coming into range, changing and leaving. */
interface ReaderEventHandler {
    fun onReaderAppeared(readerBase: ReaderBase)

    fun onReaderUpdated(readerBase: ReaderBase)

    fun onReaderDisappeared(readerBase: ReaderBase)
}

/** What the scanner reports. */
interface ScanCallbacks : ReaderEventHandler {
    fun onScanResult(scanRecord: ScanRecord)

    fun onScanIdle()

    fun onScanFinished()
}

/** What a session with a reader reports, and the fragments it sends. */
interface ConnectionCallbacks {
    fun onReaderConnected(readerBase: ReaderBase, connectionId: Int): Boolean

    fun onSessionStateUpdate(state: SessionState)

    fun sendFragment(fragment: ByteArray)

    fun onFragmentReceived(response: ByteArray)

    fun onTransferFinished(response: ByteArray)

    fun onSignalStrength(rssi: Int)

    fun onReaderDisconnected(readerBase: ReaderBase?, state: SessionState)

    fun onReaderConnectionLost(readerBase: ReaderBase?, state: SessionState)

    fun onSessionTimeout(timeoutEvent: TimeoutEvent, timeout: Long)
}

/** Opens readers. */
interface ReaderOpener {
    fun open(reader: Reader, type: OpeningType)

    fun openNetwork(reader: Reader, type: OpeningType, pairedModeActive: Boolean)
}

/** Reader events of the central role; it has no members of its own. */
interface ReaderEvents

/** Session timeouts of the central role; it has no members of its own. */
interface TimeoutScheduler

/** The central role's reader events. */
internal class ScanTimer : ReaderEvents

/** The central role's timeouts. */
internal class ReaderFilter : TimeoutScheduler

/** The peripheral role's advertising rules; the tree holds none. */
internal class AdvertisingFilter

/** How the timeout of a session came about. */
enum class TimeoutEvent {
    CONNECTION,
    TRANSFER
}

/** What the opening trigger decided for a reader in range. */
enum class RequestState {
    /** Open the reader over the network. */
    READY,
    /** Open the reader over the network, in paired mode. */
    READY_NETWORK,
    /** Open the reader over Bluetooth: the trigger holds it. */
    BUSY,
    /** Nothing to open. */
    IDLE
}

/** The state of an opening request. */
internal enum class OpeningState {
    REQUESTED,
    OPENING
}
