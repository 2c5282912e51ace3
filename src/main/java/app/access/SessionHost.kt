/*
 * Supplies the event bus, logger, status mapping and payloads that a reader session posts.
 */
package app.access

import com.assaabloy.seos.access.apdu.StatusWord

import org.slf4j.Logger

interface SessionHost {
    /**
     * The default maps every status to null, so nothing is posted.
     */
    fun handleStatus(status: StatusWord): Any? = null

    val eventBus: EventBus

    val tag: String

    fun attachSession(sessionTimer: SessionTimer)

    val result: Any

    val logger: Logger

    val state: Any
}
