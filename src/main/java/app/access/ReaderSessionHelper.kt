/*
 * Runs a reader exchange over a SeosResource on the calling thread. runSynchronously opens the
 * resource, creates an ApduReaderSession, and writes the session's answer to each command it reads
 * until a read returns null. SyncReaderConfig serves as that session's host. OpenNetworkReaderTask
 * and TaskExecutor move the synchronous opening onto one shared daemon thread.
 */
package app.access

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.session.ReaderSession

internal object ReaderSessionHelper {
    fun newSession(keys: MobileKeys, host: SessionHost): ReaderSession = ApduReaderSession(keys, host)

    /**
     * Answers the reader behind the resource until it ends the exchange. False when the resource
     * fails.
     */
    fun runSynchronously(keys: MobileKeys, config: SyncReaderConfig, resource: SeosResource): Boolean {
        // A resource that cannot be opened ends the run before any session exists, so nothing
        // needs closing.
        try {
            resource.open()
        } catch (e: SeosResourceException) {
            config.logger.warn("Network reader {} not reached", config.tag, e)
            return false
        }
        val session = newSession(keys, config)
        try {
            while (true) {
                // A null read marks the end of the exchange and counts as success; the finally
                // block still closes both.
                val command = resource.read() ?: return true
                resource.write(session.process(command))
            }
        } catch (e: SeosResourceException) {
            config.logger.warn("Network reader {} failed", config.tag, e)
            return false
        } finally {
            // The session closes before the resource, whether the exchange succeeds, fails or
            // throws.
            session.close()
            resource.close()
        }
    }
}

/** A reader reached synchronously, over the network; its session events go on the bus. */
class SyncReaderConfig(override val tag: String, override val eventBus: EventBus) : ReaderConfig, SessionHost {
    override val logger = org.slf4j.LoggerFactory.getLogger(SyncReaderConfig::class.java)!!

    /**
     * Attaching a timer only logs its end, measured from the start the timer last recorded.
     */
    override fun attachSession(sessionTimer: SessionTimer) = sessionTimer.finish()

    override val state: Any
        get() = openedEvent()

    override val result: Any
        get() = closedEvent(0)
}

/** Opens a network reader off the caller's thread. */
internal class OpenNetworkReaderTask(
        private val controller: NetworkReaderControllerImpl,
        private val uri: android.net.Uri) : Runnable {
    override fun run() {
        controller.openNetworkReaderSynchronous(uri)
    }
}

internal object TaskExecutor {
    /**
     * One daemon thread runs the tasks in submission order, so two openings never overlap, and the
     * thread does not keep the process alive.
     */
    private val executor = java.util.concurrent.Executors.newSingleThreadExecutor { task ->
        Thread(task, "network-reader").apply { isDaemon = true }
    }

    fun execute(task: Runnable) = executor.execute(task)
}
