package app.access

import com.assaabloy.mobilekeys.common.tools.HexUtils

/**
 * A reader's advertisement as the scanner received it, with its signal strength in dBm.
 */
class ScanResult(val rssi: Int, val advertisement: AdvertisementData) {
    /** The reader's id: the payload that follows the advertisement frame. */
    fun deviceId(): String = HexUtils.toHex(advertisement.payload)
}
