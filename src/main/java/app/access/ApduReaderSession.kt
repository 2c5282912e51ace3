/*
 * Adapts a lazily created secure channel into a reader session that relays APDU commands and
 * reports lifecycle and status events through the host's event bus. Construction starts a session
 * timer and posts the host state. Each processed command is transmitted as bytes, and any
 * non-success status word is handed to the host for mapping. Closing shuts the channel, passes the
 * timer back to the host and posts the host result.
 */
package app.access

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

internal class ApduReaderSession(keys: MobileKeys, private val host: SessionHost) :
    ReaderSession {
    /**
     * Created on first access, so even close or isSessionOpen will build the channel if process
     * was never called.
     */
    private val secureChannel = lazy { SeosReaderChannel(keys) }
    private val sessionTimer: SessionTimer
    private val secureChannelSubject: SeosReaderChannel
        get() = secureChannel.value

    override fun close() {
        host.logger
        secureChannel.value.close()
        host.attachSession(this.sessionTimer)
        host.eventBus.post(host.result)
    }

    override val isSessionOpen: Boolean
        get() = secureChannel.value.isOpen()

    override fun process(command: ApduCommand): ApduResult {
        val onNonSuccessStatusWord = fun(status: StatusWord) {
            val obj = status.let(host::handleStatus)

            if (obj != null) {
                host.eventBus.post(obj)
            }
        }
        try {
            val result = secureChannelSubject.transmit(command.toBytes())
            val status = result.statusWord()

            // A non-error status is still reported to listeners, but the response data is returned
            // unchanged.
            if (status != StatusWord.NO_ERROR) {
                onNonSuccessStatusWord(status)
            }

            return ApduResult(result.data())
        } catch (e: Exception) {
            // Only a SeosStatusException supplies a status; any other exception leaves this null.
            val status = (e as? SeosStatusException)?.errorStatus()
            // The response carries FILE_NOT_FOUND, while listeners are told UNKNOWN
            val bytes = (status ?: StatusWord.FILE_NOT_FOUND).toBytes()
            host.logger

            onNonSuccessStatusWord(status ?: StatusWord.UNKNOWN)
            return ApduResult(bytes)
        }
    }

    init {
        // keys must be a MobileKeysCore, otherwise this cast throws and the session is never
        // built.
        this.sessionTimer = SessionTimer((keys as MobileKeysCore).sessionContext())
        this.sessionTimer.start()
        host.eventBus.post(host.state)
    }
}
