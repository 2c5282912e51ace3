package app.access

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/**
 * A [SessionHost] that names its parts as functions, as the HCE service does.
 */
interface HceServiceHost : SessionHost {
    fun statusEvent(word: StatusWord): Any

    fun eventBus(): EventBus

    fun identifier(): String

    fun dispatch(action: PendingAction)

    fun deactivationEvent(): Any

    fun logger(): Logger

    fun defaultEvent(): Any

    override fun handleStatus(status: StatusWord): Any? = statusEvent(status)

    override val eventBus: EventBus
        get() = eventBus()

    override val tag: String
        get() = identifier()

    override fun attachSession(sessionTimer: SessionTimer) = dispatch(PendingAction(sessionTimer::finish))

    override val result: Any
        get() = deactivationEvent()

    override val logger: Logger
        get() = logger()

    override val state: Any
        get() = defaultEvent()
}

/** Work a session host runs for its session. */
fun interface PendingAction {
    fun execute()
}

/** Marks the events that come from a reader session. */
class ReaderSource

/** The card refused a command with this status. */
class SeosStatusException(private val status: StatusWord, message: String) : RuntimeException(message) {
    fun errorStatus(): StatusWord = status
}
