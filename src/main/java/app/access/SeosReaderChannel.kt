package app.access

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord

/**
 * The phone's Seos card as far as a reader session needs it. The tree holds no card (no Seos
 * applet, no credential data), so this answers only the selection of the Seos application:
 * success while the endpoint holds a mobile key that has not expired, "file not found" otherwise
 * and for any other application. Every other command is answered with UNKNOWN.
 */
class SeosReaderChannel(private val keys: MobileKeys) : Channel, SessionProvider {
    @Volatile
    private var open = true

    override fun getSession(): Channel = this

    override fun transmit(command: ByteArray): Channel.Response {
        if (!open) {
            throw SeosStatusException(StatusWord.UNKNOWN, "The card channel is closed")
        }
        val apdu = ApduCommand.parse(command)
        val status = when {
            apdu.getIns() != INS_SELECT -> StatusWord.UNKNOWN
            apdu.getData().contentEquals(SEOS_AID) && holdsValidKey() -> StatusWord.NO_ERROR
            else -> StatusWord.FILE_NOT_FOUND
        }
        return object : Channel.Response {
            override fun statusWord(): StatusWord = status

            override fun data(): ByteArray = status.toBytes()
        }
    }

    override fun isOpen(): Boolean = open

    override fun close() {
        open = false
    }

    private fun holdsValidKey(): Boolean {
        val now = System.currentTimeMillis()
        return keys.isEndpointSetupComplete && keys.listMobileKeys().any { it.endDate.timeInMillis > now }
    }

    companion object {
        const val INS_SELECT: Byte = 0xA4.toByte()

        @JvmField
        val SEOS_AID: ByteArray = "A0000004400001010001".hexToBytes()
    }
}
