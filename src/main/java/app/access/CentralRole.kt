/*
 * Runs the central side of reader access over Bluetooth: it starts and stops scanning, turns scan
 * results into opening attempts, and reports session progress as events. Each scan result goes
 * through onScanResult to the trigger mediator, which picks either a network open queued on the
 * executor or a Bluetooth session started in processOpeningTrigger. The session then calls back
 * into this class on connect, fragments, transfer end, loss or timeout. Those callbacks update the
 * BleSessionReport and the mediator and post events on the EventBus. An expiring token from the
 * mobile keys core is acquired in processOpeningTrigger and released there or in scheduleNextScan,
 * so only one Bluetooth session runs at a time.
 */
package app.access

import android.content.Context
import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.R
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The class passes itself to sessions and scanners as their listener, so every session and scan
 * callback lands here.
 */
internal class CentralRole(
    private val executor: SessionStore,
    private val bleListener: SessionCallbacks,
    private val readerEvents: ReaderEvents,
    private val timeoutScheduler: TimeoutScheduler,
    private val sessionFactory: SessionFactory,
    private val securityProvider: SessionProvider
) : BleScanner, ReaderConnectionListener, ReaderOpener, SessionCallbacks, ScanCallbacks, ReaderEventHandler, ConnectionCallbacks {

    /**
     * Must be assigned before any scan or callback method runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scanContext: ScanContext
    private var onConnectCallback: (() -> Unit)? = null
    /**
     * Set only when processOpeningTrigger begins a session, so session callbacks that arrive
     * before the first session would throw.
     */
    private lateinit var sessionReport: BleSessionReport
    /**
     * Set only when securityPolicy.tryStart succeeds. Callbacks read it with ?., so when it is
     * null they pass a null reader and opening type.
     */
    private var pendingAction: OpeningTriggerAction? = null
    /**
     * Chooses between postAction and scheduleRetry in scheduleNextScan.
     */
    private var reopenPending = false
    private var lastEventTime = 0L
    private val logger: Logger = LoggerFactory.getLogger(CentralRole::class.java)

    private fun isNotConnected(reader: Reader): Boolean = !isReaderConnected(reader)

    /**
     * Returns false when no readers are known.
     */
    fun hasEnhancedTapReader(): Boolean =
        scanContext.sessionTrigger
            .readers()
            .any { it.isEnhancedTapSupported }

    /**
     * Reports the registry's connecting state, not whether the security policy is busy.
     */
    fun isSessionOpen(): Boolean = scanContext.connectionRegistry.isConnecting()

    /**
     * Readers start before the mediator, and the scanningStarted event is posted only after both
     * have started.
     */
    override fun startScanning() {
        scanContext.sessionTrigger.startReaders()
        scanContext.triggerMediator.start()
        EventBus.getInstance(scanContext.context).post(ScanStateEvent.scanningStarted())
    }

    fun resumeScanning() = startScanning()

    /**
     * The callback runs synchronously, once startScanning has returned.
     */
    fun startScanning(callback: CentralStartCallback) {
        startScanning()
        callback.onStarted()
    }

    override fun stopScanning() {
        scanContext.sessionTrigger.stopReaders()
        scanContext.triggerMediator.stop()
        EventBus.getInstance(scanContext.context).post(ScanStateEvent.scanningStopped())
    }

    /**
     * A reader that already counts as connected is skipped without any event.
     */
    override fun open(reader: Reader, type: OpeningType) {
        if (isNotConnected(reader)) {
            executor.execute(OpenReaderTask(this, reader, type))
        }
    }

    /**
     * Unlike open, there is no connected check here; the task is always queued.
     */
    override fun openNetwork(reader: Reader, type: OpeningType, pairedModeActive: Boolean) {
        executor.execute(OpenNetworkTask(this, pairedModeActive, reader, type))
    }

    override fun sendFragment(fragment: ByteArray) {
        sessionReport.sendingFragment(fragment)
    }

    override fun listReaders(): List<Reader> =
        scanContext.sessionTrigger.readers()

    override fun getScanConfiguration(): ScanConfiguration = scanContext.scanConfig

    fun startScan(context: Context, hostBleConfiguration: ScanConfiguration) {
        executor.execute(StartScanTask(this, context, hostBleConfiguration))
    }

    override fun getReaderConnectionListener(): CentralRole = this

    override fun onScanIdle() {}

    override fun onReadersInRange() {
        scanContext.triggerMediator.readersInRange()
        scanContext.connectionRegistry.onReadersInRange()
        bleListener.onReadersInRange()
    }

    override fun onNoReadersInRange() {
        scanContext.triggerMediator.noReadersInRange()
        scanContext.connectionRegistry.onNoReadersInRange()
        bleListener.onNoReadersInRange()
    }

    /**
     * Results are ignored while network mode is on or the policy is busy. For example, READY calls
     * openNetwork with pairedModeActive false and READY_NETWORK calls it with true. BUSY either
     * starts a Bluetooth session or, if a reader is connected, reports BUSY to the mediator. Any
     * other state does nothing.
     */
    override fun onScanResult(scanRecord: ScanRecord) {
        if (scanContext.isNetworkEnabled) {
            return
        }
        val isConnected: Boolean = scanContext.securityPolicy.isBusy()

        val reader = scanContext.sessionTrigger.readerFor(scanRecord)

        if (isConnected) {
            return
        }

        val (readerState, triggerAction) = scanContext.triggerMediator.onScanReceivedInternal(scanContext.context, reader)

        if (readerState in arrayOf(RequestState.READY, RequestState.READY_NETWORK)) {
            openNetwork(reader, triggerAction.openingType(), readerState == RequestState.READY_NETWORK)
        } else if (readerState == RequestState.BUSY) {
            if (!isReaderConnected(reader)) {
                processOpeningTrigger(triggerAction)
            } else {
                scanContext.triggerMediator.sessionFinished(
                    triggerAction.getReaderAddress(),
                    OpeningStatus.BUSY,
                    triggerAction.openingType()
                )
            }
        }
    }

    @Suppress("NestedBlockDepth")
    fun tryOpenNetworkReader(reader: Reader): Boolean {
        if (reader.isNetworkSupported()) {
            if (NetworkTriggerHelper.isNetworkAvailable(scanContext.context)) {
                val mobileKeysApi = MobileKeysApi.getInstance()
                // Throws ClassCastException if the API's controller is not a ConnectionController.
                val connectionController = mobileKeysApi.getReaderConnectionController() as ConnectionController
                return connectionController.networkController.openNetworkReaderSynchronous(
                    Uri.parse(
                        scanContext.context.getString(R.string.networkreaderscheme) +
                            StringDecoder.decode("", '¸', '\u0003') +
                            reader.networkAddress()
                    )
                )
            }
        }
        return false
    }

    private fun processOpeningTrigger(openingTrigger: OpeningTriggerAction) {
        // The message is assembled but never emitted.
        StringBuilder(StringDecoder.decode("", 'z', '\u0004')).append(openingTrigger.action())
            .append(StringDecoder.decode("", 'k', '\u0002')).append(openingTrigger.openingType())

        // If the token cannot be taken, a BUSY failure is posted and the method returns without
        // releasing, because it holds nothing.
        val hasNetworkBusyReader = !sessionManager.tryAcquire(this)
        if (hasNetworkBusyReader) {
            onReaderConnectionFailed(
                openingTrigger.reader(),
                openingTrigger.openingType(),
                OpeningStatus.BUSY
            )
            return
        }
        val reader = openingTrigger.reader()

        // If a reader is already connected, no session is made and the method goes straight to the
        // release at the end.
        if (isNotConnected(openingTrigger.reader())) {
            scanContext.connectionRegistry.beginOpening()
            // Each attempt gets a new report, so later callbacks log against this trigger.
            sessionReport = BleSessionReport(openingTrigger)
            val session = sessionFactory.createSession(
                getScanConfiguration().getReaderConnectionParams(),
                this,
                executor,
                securityProvider
            )
            // On success the method returns while still holding the token, which scheduleNextScan
            // releases when the session ends. On failure it queues a retry and then releases the
            // token below.
            if (scanContext.securityPolicy.tryStart(reader, session)) {
                pendingAction = openingTrigger
                scanContext.sessionTimer.begin()
                onReaderConnectionOpened(reader, openingTrigger.openingType())
                return
            } else {
                scheduleRetry()
            }
        }

        sessionManager.release(this)
    }

    /**
     * The result depends only on the policy's current reader and busy flag, not on which reader is
     * passed in.
     */
    private fun isReaderConnected(reader: Reader): Boolean {
        val currentReader = scanContext.securityPolicy.currentReader()

        if (currentReader !is Reader) {
            return false
        }

        return scanContext.securityPolicy.isBusy()
    }

    override fun onReaderConnectionOpened(reader: Reader?, type: OpeningType) {
        postEvent(ReaderEvent.opened(reader, type))
    }

    override fun onReaderConnectionClosed(reader: Reader?, result: OpeningResult) {
        postEvent(ReaderEvent.closed(reader, result))
    }

    override fun onReaderConnectionFailed(reader: Reader?, type: OpeningType?, status: OpeningStatus) {
        postEvent(ReaderEvent.failed(reader, type, status))
    }

    override fun notifyListenerReset() {
        bleListener.notifyListenerReset()
    }

    /**
     * Records the connection id on the report and always accepts the connection.
     */
    override fun onReaderConnected(readerBase: ReaderBase, connectionId: Int): Boolean {
        sessionReport.onConnect(connectionId)
        return true
    }

    /**
     * CLOSED closes the report. Any other state is logged with its name recased, so CONNECTED
     * becomes "C" plus "onnected" before the replace is applied.
     */
    override fun onSessionStateUpdate(state: SessionState) {
        if (state == SessionState.CLOSED) {
            sessionReport.onClose()

            return
        }

        sessionReport.logEvent(StringDecoder.decode("", '¾', '\u0004').format(state.name.substring(0, 1).uppercase(Locale.getDefault()) + state.name.lowercase(Locale.getDefault()).substring(1).replace(StringDecoder.decodeIndexed("", '*', '%', '\u0000'), StringDecoder.decode("", '/', '\u0004'), false)))
    }

    override fun onFragmentReceived(response: ByteArray) {
        sessionReport.fragmentReceived(response)
    }

    /**
     * An orderly disconnect closes nothing on the report beyond the disconnect itself, then
     * releases the token and reschedules.
     */
    override fun onReaderDisconnected(readerBase: ReaderBase?, state: SessionState) {
        val reader = ReaderNames.nameOf(readerBase)

        // The message is assembled but never emitted.
        StringBuilder(StringDecoder.decode("", 'd', '\u0002')).append(reader)
            .append(StringDecoder.decode("", '\u00ff', '\u0004')).append(state.name)

        sessionReport.onDisconnect(state)
        scheduleNextScan()
    }

    /**
     * The report is closed before the timer records the event, so the timer sees the final failure
     * status. The mediator is then told the session ended, and only after that is the token
     * released.
     */
    override fun onReaderConnectionLost(readerBase: ReaderBase?, state: SessionState) {
        val reader = ReaderNames.nameOf(readerBase)

        // The message is assembled but never emitted.
        StringBuilder(StringDecoder.decode("", 'y', '\u0001')).append(reader)
            .append(StringDecoder.decode("", '\u0085', '\u0003')).append(state.name)

        onReaderConnectionFailed(readerBase as Reader?, pendingAction?.openingType(), OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        sessionReport.onDisconnect(state)
        sessionReport.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        scanContext.sessionTimer.recordEvent(sessionReport, lastEventTime)
        scanContext.triggerMediator.sessionFinished(reader, OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED, pendingAction?.openingType())
        scheduleNextScan()
    }

    /**
     * The report takes in the end-of-transfer record before the mediator reads the report's
     * opening status. The policy is reset first, so a new scan result is no longer blocked by the
     * busy check.
     */
    override fun onTransferFinished(response: ByteArray) {
        val endOfTransfer = EndOfTransfer(response)
        sessionReport.onEotReceived(endOfTransfer)
        scanContext.securityPolicy.reset()
        scanContext.sessionTimer.recordEvent(sessionReport, lastEventTime)
        scanContext.triggerMediator.sessionFinished(
            pendingAction?.getReaderAddress(),
            sessionReport.getOpeningStatus(),
            pendingAction?.openingType()
        )

        // Only SUCCESS posts a closed event with the full result; every other status posts a
        // failure that carries that status.
        if (endOfTransfer.status == OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(
                pendingAction?.reader(),
                OpeningResult(endOfTransfer.status, endOfTransfer.detail, pendingAction?.openingType())
            )
        } else {
            onReaderConnectionFailed(
                pendingAction?.reader(),
                pendingAction?.openingType(),
                endOfTransfer.status
            )
        }
    }

    override fun onSignalStrength(rssi: Int) {
    }

    /**
     * The policy is reset and released before the TIMED_OUT failure is posted, and then the token
     * is freed through scheduleNextScan.
     */
    override fun onSessionTimeout(timeoutEvent: TimeoutEvent, timeout: Long) {
        sessionReport.onTimeout(timeoutEvent)
        scanContext.securityPolicy.reset()
        scanContext.securityPolicy.release()
        val reader = pendingAction?.reader()
        onReaderConnectionFailed(reader, pendingAction?.openingType(), OpeningStatus.TIMED_OUT)
        scheduleNextScan()
    }

    /**
     * Releases the token before queueing follow-up work, so the next attempt can take it.
     */
    private fun scheduleNextScan() {
        sessionManager.release(this)

        if (reopenPending) {
            postAction()
        } else {
            scheduleRetry()
        }
    }

    /**
     * The task is optional; null queues a PostActionTask with no extra work.
     */
    fun postAction(task: (() -> Unit)? = null) {
        executor.execute(PostActionTask(this, task))
    }

    fun scheduleRetry() {
        executor.execute(ScheduleRetryTask(this))
    }

    override fun onReaderUpdated(readerBase: ReaderBase) {
        // Throws ClassCastException if the ReaderBase is not a Reader; the same holds for the
        // appeared and disappeared handlers.
        val event = ReaderVisibilityEvent.readerUpdated(readerBase as Reader)
        postEvent(event)
    }

    override fun onReaderAppeared(readerBase: ReaderBase) {
        val event = ReaderVisibilityEvent.readerAppeared(readerBase as Reader)
        postEvent(event)
    }

    override fun onReaderDisappeared(readerBase: ReaderBase) {
        val event = ReaderVisibilityEvent.readerDisappeared(readerBase as Reader)
        postEvent(event)
    }

    override fun onScanFinished() {
        bleListener.onScanFinished()
    }

    /**
     * This instance is passed twice, filling both listener roles of the scanner.
     */
    fun createScanTask(configuration: ScanConfiguration, runtime: ScanRuntime, filterCreator: SignalFilterCreator): ReaderScanner =
        ReaderScanner(configuration, runtime, this, this, filterCreator)

    private fun postEvent(event: Any) {
        EventBus.getInstance(scanContext.context).post(event)
    }

    /**
     * Read again from the singleton on each access; it throws if the mobile keys instance is not
     * an ExpiringTokenProvider.
     */
    private val sessionManager: ExpiringToken
        get() = (mobileKeys as ExpiringTokenProvider).expiringToken()

    val mobileKeys: MobileKeys
        get() {
            val mobileKeysApi = MobileKeysApi.getInstance()
            return mobileKeysApi.mobileKeys
        }

    /**
     * Casts to MobileKeysCore, which throws ClassCastException for any other implementation.
     */
    val bleConnectionManager: SessionListener
        get() {
            val keys = mobileKeys
            val keysImplementation = keys as MobileKeysCore
            return keysImplementation.connectionManager()
        }

    /**
     * The registry is asked to stop only while no session holds the policy.
     */
    fun stopConnectionIfIdle() {
        if (!scanContext.securityPolicy.isBusy()) {
            scanContext.connectionRegistry.stopIfIdle()
        }
    }

    fun setOnConnectCallback(callback: (() -> Unit)?) {
        onConnectCallback = callback
    }

    /**
     * Bundles the collaborators shared by all methods. isNetworkEnabled is the only mutable field,
     * and while it is true every scan result is ignored.
     */
    internal data class ScanContext(
        val readerCache: ReaderCache,
        val context: Context,
        val sessionTrigger: ReaderScanner,
        val triggerMediator: OpeningTriggerMediator,
        val sessionTimer: SessionTimer,
        val scanConfig: ScanConfiguration,
        val connectionRegistry: ConnectionRegistry,
        val securityPolicy: SecurityPolicy,
        var isNetworkEnabled: Boolean = false
    )

    companion object {
        private var sessionTag = ""

        init {
            // Computed once, when the companion object is first initialised.
            sessionTag = StringDecoder.decodeIndexed(sessionTag, '\u008e', '\u001b', '\u0002')
        }
    }
}
