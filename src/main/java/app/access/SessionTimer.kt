/*
 * Measures a session from begin or start, which both record the current elapsed realtime, and logs
 * the span when finish or recordEvent runs. This clock keeps counting through deep sleep. Before
 * any begin, startedAt is zero, so the span logged is the time since boot.
 */
package app.access

import android.content.Context
import android.os.SystemClock
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import org.slf4j.LoggerFactory

/**
 * Times a reader session and logs how it went.
 */
class SessionTimer(private val context: Context) {
    private val logger = LoggerFactory.getLogger(SessionTimer::class.java)
    var startedAt: Long = 0
        private set

    fun begin() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun start() = begin()

    fun finish() {
        logger.info("Session of {} ended after {} ms", context.packageName, SystemClock.elapsedRealtime() - startedAt)
    }

    fun recordEvent(report: BleSessionReport, lastEventTime: Long) {
        logger.info("Session with {} ended {} after {} ms: {}", report.trigger.readerAddress, report.openingStatus,
                SystemClock.elapsedRealtime() - startedAt, report.events)
    }
}
