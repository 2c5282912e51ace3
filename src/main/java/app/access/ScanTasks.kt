package app.access

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/** Builds the central role's scan context for the configuration, then starts scanning. */
internal class StartScanTask(
        private val role: CentralRole,
        private val context: Context,
        private val configuration: ScanConfiguration) : Runnable {
    override fun run() {
        val scanner = role.createScanTask(configuration, ScanRuntime(context), SignalFilterCreator())
        role.scanContext = CentralRole.ScanContext(ReaderCache(), context, scanner, configuration.rootOpeningTrigger,
                SessionTimer(context), configuration, ConnectionRegistry(), SecurityPolicy())
        configuration.attachScanner(role)
        role.startScanning()
    }
}

/** Asks for an opening of the reader, which starts when the reader is next seen. */
internal class OpenReaderTask(
        private val role: CentralRole,
        private val reader: Reader,
        private val type: OpeningType) : Runnable {
    override fun run() {
        role.scanContext.triggerMediator.openReader(reader, type)
    }
}

/** Opens the reader over the network and reports how that went. */
internal class OpenNetworkTask(
        private val role: CentralRole,
        private val pairedModeActive: Boolean,
        private val reader: Reader,
        private val type: OpeningType) : Runnable {
    override fun run() {
        val status = if (role.tryOpenNetworkReader(reader)) OpeningStatus.SUCCESS else OpeningStatus.READER_FAILURE
        role.scanContext.triggerMediator.sessionFinished(reader.address, status, type)
        if (status == OpeningStatus.SUCCESS) {
            role.onReaderConnectionClosed(reader, OpeningResult(status, null, type))
        } else {
            role.onReaderConnectionFailed(reader, type, status)
        }
    }
}

/** Runs the task, then lets scanning open again. */
internal class PostActionTask(private val role: CentralRole, private val task: (() -> Unit)?) : Runnable {
    override fun run() {
        task?.invoke()
        role.stopConnectionIfIdle()
    }
}

/** Lets scanning open again once no transfer runs. */
internal class ScheduleRetryTask(private val role: CentralRole) : Runnable {
    override fun run() {
        role.stopConnectionIfIdle()
    }
}
