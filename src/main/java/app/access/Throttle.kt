package app.access

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SessionState

/**
 * The session factory of the Bluetooth roles. The GATT transport that carries a session to a
 * reader is not in this tree: the link to a reader device is set as [transport]. Without one,
 * every session is lost as soon as it starts. A throttled factory refuses a new session while one
 * it made is still open, until that one is closed.
 */
class Throttle(private val throttled: Boolean) : SessionFactory {
    private var open: SessionFactory.Session? = null

    override fun createSession(params: RetryConfig, callbacks: ConnectionCallbacks, store: SessionStore,
            provider: SessionProvider): SessionFactory.Session {
        val link = transport
        if (link == null || (throttled && open != null)) {
            return LostSession(callbacks, store)
        }
        val made = link.createSession(params, callbacks, store, provider)
        val session = object : SessionFactory.Session by made {
            override fun close() {
                made.close()
                if (open === this) open = null
            }
        }
        open = session
        return session
    }

    private class LostSession(private val callbacks: ConnectionCallbacks, private val store: SessionStore) :
            SessionFactory.Session {
        override fun start(reader: Reader) {
            store.execute(Runnable { callbacks.onReaderConnectionLost(reader, SessionState.CONNECTING) })
        }

        override fun close() {}
    }

    companion object {
        @JvmStatic
        @Volatile
        var transport: SessionFactory? = null
    }
}
