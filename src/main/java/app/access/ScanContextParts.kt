package app.access

import com.assaabloy.mobilekeys.api.ble.Reader

/** The readers a scan context knows; nothing in the tree reads it. */
class ReaderCache

/**
 * Whether an opening is under way.
 */
class ConnectionRegistry {
    @Volatile
    private var connecting = false

    fun isConnecting(): Boolean = connecting

    fun onReadersInRange() {}

    /** With no reader left in range, no opening is under way. */
    fun onNoReadersInRange() {
        connecting = false
    }

    fun beginOpening() {
        connecting = true
    }

    fun stopIfIdle() {
        connecting = false
    }
}

/**
 * Allows one session with one reader at a time.
 */
class SecurityPolicy {
    private var reader: Reader? = null
    private var session: SessionFactory.Session? = null

    /** A transfer is running. */
    @Synchronized
    fun isBusy(): Boolean = reader != null

    @Synchronized
    fun currentReader(): ReaderBase? = reader

    /** Starts the session with the reader, unless a transfer is running. */
    fun tryStart(reader: Reader, session: SessionFactory.Session): Boolean {
        synchronized(this) {
            if (this.reader != null) {
                return false
            }
            this.reader = reader
            this.session = session
        }
        session.start(reader)
        return true
    }

    /** The transfer is over; the session may still be connected. */
    @Synchronized
    fun reset() {
        reader = null
    }

    /** Closes the session. */
    fun release() {
        val closing = synchronized(this) {
            val current = session
            session = null
            reader = null
            current
        }
        closing?.close()
    }
}
