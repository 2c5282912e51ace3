/*
 * Allows access only while the reader connection has an endpoint and is not disconnected, throwing
 * an endpoint error otherwise.
 */
package app.access

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException

import org.slf4j.LoggerFactory

internal class ConnectionValidator(private val connection: ReaderConnection) :
    AccessCallback {
    private val logger = LoggerFactory.getLogger(ConnectionValidator::class.java)

    @Throws(ApiException::class)
    override fun checkConnection(): AccessCallback.CheckResult {
        // Either failure raises ENDPOINT_ERROR, so SUCCESS is the only value ever returned.
        if (connection.endpoint() == null || connection.isDisconnected()) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }

        return AccessCallback.CheckResult.SUCCESS
    }
}
