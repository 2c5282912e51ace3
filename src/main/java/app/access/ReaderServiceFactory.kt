package app.access

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

/**
 * [ServiceFactory] implementation that creates [SessionController] instances.
 *
 * 1. For a reader session, a controller with a [ConnectionValidator] for the given [ReaderConnection].
 * 2. For the reader services, a controller with [ConnectionAccessCallback], [SettingsAccessCallback]
 * and [KeyStateChecker].
 */
class ReaderServiceFactory(
        val context: Context,
        val settings: SessionListener) : ServiceFactory {
    override fun createReaderSession(
            readerEventListener: MobileKeysCallback,
            readerEventHandler: SessionCallbackHandler,
            readerConfig: ReaderConfig,
            readerConnection: ReaderConnection,
            pendingCommands: Queue<PendingCommand>,
            readerIdentifiers: List<ApplicationProperty>): SessionController =
            SessionController(
                    listOf(
                            ConnectionValidator(readerConnection),
                    ), settings, readerEventListener
            )

    override fun createReaderServices(): SessionController =
            SessionController(
                    listOf(
                            ConnectionAccessCallback(context),
                            SettingsAccessCallback(context),
                            KeyStateChecker(context)
                    ), settings
            )
}
