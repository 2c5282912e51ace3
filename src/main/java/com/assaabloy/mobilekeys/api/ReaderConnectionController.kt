/*
 * Declares the operations for opening readers over BLE, NFC card emulation and the network, plus
 * read-only views of the configuration each runs with. MobileKeysApi hands out one instance per
 * initialized context.
 */
package com.assaabloy.mobilekeys.api

import android.app.Notification
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters

/**
 * Opening readers: BLE scanning, NFC card emulation and network readers.
 */
interface ReaderConnectionController {
    val scanConfiguration: ScanConfiguration

    val nfcParameters: NfcParameters

    val networkParameters: NetworkParameters

    /**
     * Read-only here; scanning changes only through the start and stop methods.
     */
    val isScanning: Boolean

    fun countReaders(): Int

    fun listReaders(): List<Reader>

    fun enableHce()

    fun disableHce()

    fun enableNetworkOpeningsViaNfc()

    fun disableNetworkOpeningsViaNfc()

    fun openReader(reader: Reader, openingEvent: OpeningType)

    fun openNetworkReader(uri: String)

    fun startForegroundScanning(notification: Notification?)

    fun startScanning()

    fun stopScanning()
}
