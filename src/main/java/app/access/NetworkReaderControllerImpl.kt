/*
 * Opens network readers named by a URI, either as a task on TaskExecutor or through a blocking
 * session whose outcome is returned.
 */
package app.access

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

class NetworkReaderControllerImpl(
    val networkParameters: NetworkParameters,
    val eventBus: EventBus
) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters {
        return networkParameters
    }

    override fun openNetworkReader(uri: Uri) {
        TaskExecutor.execute(OpenNetworkReaderTask(this, uri))
    }

    override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        val mobileKeys = MobileKeysApi.getInstance().getMobileKeys()
        // The reader id is host, path and port joined with nothing between them: host reader, path
        // /d and port 443 give reader/d443, and a URI with no port ends in -1.
        val readerConfig = SyncReaderConfig(uri.host + uri.path + "" + uri.port, eventBus)
        val resource = SocketResource(networkParameters, uri)
        return ReaderSessionHelper.runSynchronously(mobileKeys, readerConfig, resource)
    }
}
