package app.access

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Queue

/** Makes the controllers of reader sessions and reader services. */
interface ServiceFactory {
    fun createReaderSession(
            readerEventListener: MobileKeysCallback,
            readerEventHandler: SessionCallbackHandler,
            readerConfig: ReaderConfig,
            readerConnection: ReaderConnection,
            pendingCommands: Queue<PendingCommand>,
            readerIdentifiers: List<ApplicationProperty>): SessionController

    fun createReaderServices(): SessionController
}

/** The checks a session or service must pass, its listener, and who hears of its result. */
class SessionController @JvmOverloads constructor(
        val checks: List<AccessCallback>,
        val settings: SessionListener,
        val readerEventListener: MobileKeysCallback? = null)

/** One check before a reader is served. */
interface AccessCallback {
    enum class CheckResult {
        SUCCESS
    }

    @Throws(ApiException::class)
    fun checkConnection(): CheckResult
}

/** A connection to a reader. */
interface ReaderConnection {
    fun endpoint(): Any?

    fun isDisconnected(): Boolean
}

/** How a reader session is configured. */
interface ReaderConfig

/** A command waiting for its reader session. */
interface PendingCommand

/** Handles the callbacks of a reader session. */
interface SessionCallbackHandler

/** Passes when the device is online. */
internal class ConnectionAccessCallback(private val context: Context) : AccessCallback {
    override fun checkConnection(): AccessCallback.CheckResult {
        if (!NetworkTriggerHelper.isNetworkAvailable(context)) {
            throw ApiException(InternalErrorCode.NO_CONNECTION)
        }
        return AccessCallback.CheckResult.SUCCESS
    }
}

/** Passes when the device can reach readers over Bluetooth LE or NFC. */
internal class SettingsAccessCallback(private val context: Context) : AccessCallback {
    override fun checkConnection(): AccessCallback.CheckResult {
        if (!BleSupportHelper.supportsBle(context) && !NfcSupportHelper.supportsNfc(context)) {
            throw ApiException(InternalErrorCode.DEVICE_NOT_SUPPORTED)
        }
        return AccessCallback.CheckResult.SUCCESS
    }
}

/** Passes when the endpoint is set up and holds a key. */
internal class KeyStateChecker(private val context: Context) : AccessCallback {
    override fun checkConnection(): AccessCallback.CheckResult {
        val api = MobileKeysApi.getInstance()
        if (!api.isInitialized || !api.mobileKeys.isEndpointSetupComplete || api.mobileKeys.listMobileKeys().isEmpty()) {
            throw ApiException(InternalErrorCode.NO_KEYS)
        }
        return AccessCallback.CheckResult.SUCCESS
    }
}
