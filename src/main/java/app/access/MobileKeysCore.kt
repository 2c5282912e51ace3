package app.access

import android.content.Context

/**
 * What the SDK's internals need from the mobile keys.
 */
interface MobileKeysCore {
    fun sessionContext(): Context

    fun sessionListener(): SessionListener?

    fun connectionManager(): SessionListener
}
