package app.access

import com.assaabloy.mobilekeys.api.ble.OpeningStatus

/**
 * A reader's end of transfer: a status byte, 0 when the reader opened, and what follows it.
 */
class EndOfTransfer(response: ByteArray) {
    val status: OpeningStatus =
            if (response.isNotEmpty() && response[0] == SUCCESS) OpeningStatus.SUCCESS else OpeningStatus.READER_FAILURE

    val detail: ByteArray = if (response.isEmpty()) response else response.copyOfRange(1, response.size)

    companion object {
        const val SUCCESS: Byte = 0
    }
}
