/*
 * Implements the reader connection controller by delegating to the scan configuration's root
 * opening trigger, the BLE scan service, HCE component toggles and a network reader controller.
 * Reader listing and opening go to the trigger. Scanning is started, stopped and queried through
 * BleScanService using the application context. NFC network openings are switched on the tag
 * reader activity, and network reader requests are forwarded to the network controller.
 */
package app.access

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build

import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

internal class ConnectionController(
    context: Context,
    override val scanConfiguration: ScanConfiguration,
    override val nfcParameters: NfcParameters,
    val networkController: NetworkReaderController
) : ReaderConnectionController {
    /**
     * Every component toggle and service call below goes through this application context rather
     * than the passed-in context.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Builds the full reader list on each call just to take its size.
     */
    override fun countReaders(): Int {
        return scanConfiguration.rootOpeningTrigger.listReaders().size
    }

    override fun disableHce() {
        // Below API 19 HCE toggling does nothing, and enableHce is guarded in the same way.
        if (Build.VERSION.SDK_INT >= 19) {
            AndroidComponentUtil.toggleComponent(
                appContext,
                NfcReaderService::class.java, false
            )
        }
    }

    override fun enableHce() {
        if (Build.VERSION.SDK_INT >= 19) {
            AndroidComponentUtil.toggleComponent(appContext, NfcReaderService::class.java, true)
        }
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(false)
    }

    override val networkParameters: NetworkParameters
        get() = networkController.networkConfiguration()

    override fun enableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(true)
    }

    /**
     * True while BleScanService is running, as reported by the component utility.
     */
    override val isScanning: Boolean
        get() = AndroidComponentUtil.isServiceRunning(
            appContext,
            BleScanService::class.java
        )

    override fun listReaders(): List<Reader> {
        return scanConfiguration.rootOpeningTrigger.listReaders()
    }

    override fun openNetworkReader(uri: String) {
        // Uri.parse does not validate the string, so a malformed value reaches the network
        // controller as is.
        networkController.openNetworkReader(Uri.parse(uri))
    }

    override fun openReader(reader: Reader, openingEvent: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, openingEvent)
    }

    override fun startForegroundScanning(notification: Notification?) {
        // A null notification is rejected before the service is touched.
        if (notification == null) {
            throw IllegalArgumentException(StringDecoder.decode("", '1', '\u0000'))
        }
        BleScanService.startForegroundScanning(appContext, notification)
    }

    override fun startScanning() {
        // When the configuration disallows background scanning, this throws instead of starting;
        // callers then need startForegroundScanning with a notification.
        if (!scanConfiguration.allowBackgroundScanning()) {
            throw ServiceNotInForegroundException(StringDecoder.decode("", '\u00a3', '\u0002'))
        }
        BleScanService.startScanning(appContext)
    }

    override fun stopScanning() {
        // Used to stop scanning regardless of which start method began it.
        BleScanService.stopScanning(appContext)
    }
}
