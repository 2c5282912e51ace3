package app.access

import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Creates the sessions that carry an opening to a reader.
 */
interface SessionFactory {
    fun createSession(params: RetryConfig, callbacks: ConnectionCallbacks, store: SessionStore, provider: SessionProvider): Session

    /** One session with one reader; it reports through the callbacks it was created with. */
    interface Session {
        fun start(reader: Reader)

        fun close()
    }
}
