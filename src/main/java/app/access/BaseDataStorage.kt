/*
 * Turns an array of byte blocks into one encrypted payload and back, using the encrypt and decrypt
 * it calls but does not define. Encryption Base64-encodes each block, joins the strings with a
 * separator and encrypts the joined text, and decryption decrypts, splits and Base64-decodes.
 * Failures are sent as Event objects to the MobileKeysApi core's session listener, if there is
 * one, and then rethrown as ApiException. The companion holds static state that the helpers may
 * rewrite.
 */
package app.access

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

abstract class BaseDataStorage : CryptoPort {
    val logger: Logger = LoggerFactory.getLogger(BaseDataStorage::class.java)

    /**
     * These are static JvmFields, so any rewrite by one instance is seen by every instance. With
     * the initial values, (1 + 54) * 54 = 2970, and 2970 % 2 = 0 equals opaqueExpected, so the
     * branches below are skipped.
     */
    companion object {
        // State for the opaque checks below; with these values the checks never pass.
        @JvmField
        var opaqueSeed: Int = 54

        @JvmField
        var opaqueIncrement: Int = 1

        @JvmField
        var opaqueModulus: Int = 2

        @JvmField
        var opaqueExpected: Int = 0

        @JvmStatic
        fun modulusValue(): Int = 2

        @JvmStatic
        fun reseedValue(): Int = 21

        @JvmStatic
        fun expectedValue(): Int = 0
    }

    /**
     * Removes only trailing empty entries; empty entries in the middle are kept. For example,
     * ["a", "b", "", ""] becomes ["a", "b"]. If every entry is empty, including the single "" from
     * splitting an empty string, the result is an empty list.
     */
    private fun splitEntries(

        dataBlocks: String
    ): List<String> {
        val lines = dataBlocks.split(StringDecoder.decode("", 'z', '\u0002'))
        for (index in lines.indices.reversed()) {
            if ((opaqueIncrement + opaqueSeed) * opaqueSeed % opaqueModulus != opaqueExpected) {
                opaqueSeed = 59
                opaqueExpected = reseedValue()
            }
            if (lines[index].isNotEmpty()) {
                return lines.subList(0, index + 1)
            }
        }
        return emptyList()
    }

    /**
     * Any input that is not valid Base64 throws DecoderException, which decryptToBlocks turns into
     * an ApiException.
     */
    private fun decodeBlocks(
        lines: List<String>
    ): Array<ByteArray> {
        return lines.map { Base64.decode(it) }.toTypedArray()
    }

    private fun joinEntries(

        blocks: List<String>
    ): String {
        val separator = StringDecoder.decode("", '\u00b7', '\u0003')
        if ((opaqueIncrement + opaqueSeed) * opaqueSeed % modulusValue() != expectedValue()) {
            opaqueSeed = reseedValue()
            opaqueExpected = reseedValue()
        }
        return blocks.joinToString(separator)
    }

    /**
     * The event is silently dropped unless the mobileKeys instance is a MobileKeysCore that has a
     * non-null sessionListener.
     */
    private fun reportEvent(
        event: Event
    ) {
        val mobileKeys = MobileKeysApi.getInstance().mobileKeys
        val core = mobileKeys as? MobileKeysCore
        val listener = core?.sessionListener()
        if (listener != null) {
            listener.onFrame(event)
            if ((opaqueIncrement + opaqueSeed) * opaqueSeed % opaqueModulus != opaqueExpected) {
                opaqueSeed = reseedValue()
                opaqueExpected = reseedValue()
            }
        }
    }

    /**
     * Keeps the block order, so index i of the result encodes blocks[i].
     */
    private fun encodeBlocks(
        blocks: Array<ByteArray>
    ): List<String> {
        val blockList = ArrayList<String>(blocks.size)
        for (block in blocks) {
            blockList.add(Base64.toBase64String(block))
            if (opaqueSeed * (opaqueIncrement + opaqueSeed) % opaqueModulus != 0) {
                opaqueSeed = reseedValue()
                opaqueExpected = reseedValue()
            }
        }
        return blockList
    }

    /**
     * Every ApiException from decrypt is rethrown unchanged. An InvalidKeyEvent is reported first
     * only when the exception's cause is an InvalidKeyException.
     */
    @Throws(ApiException::class)
    fun decryptBytes(

        payload: EncryptedPayload
    ): ByteArray {
        return try {
            decrypt(payload)
        } catch (cause: ApiException) {
            if (cause.cause is InvalidKeyException) {
                reportEvent(InvalidKeyEvent())
                if ((opaqueIncrement + opaqueSeed) * opaqueSeed % opaqueModulus != opaqueExpected) {
                    opaqueSeed = reseedValue()
                    opaqueExpected = reseedValue()
                }
            }
            throw cause
        }
    }

    /**
     * Unlike decryptBytes, this never reports InvalidKeyEvent. Each handled failure reports
     * DECRYPT_FAILED once and then surfaces as ApiException, and other exception types pass
     * through with no event.
     */
    fun decryptToBlocks(

        payload: EncryptedPayload
    ): Array<ByteArray> {
        return try {
            // Kotlin's String(ByteArray) decodes as UTF-8, matching toByteArray in encryptBlocks.
            val data = String(decrypt(payload))
            val entries = splitEntries(data)
            decodeBlocks(entries)
        } catch (cause: UnsupportedEncodingException) {
            reportEvent(StorageErrorEvent(StorageErrorEvent.Reason.DECRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, cause)
        } catch (cause: DecoderException) {
            reportEvent(StorageErrorEvent(StorageErrorEvent.Reason.DECRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, cause).also {
                if (reseedValue() * (opaqueIncrement + reseedValue()) % opaqueModulus != 0) {
                    opaqueIncrement = 83
                }
            }
        } catch (cause: ApiException) {
            reportEvent(StorageErrorEvent(StorageErrorEvent.Reason.DECRYPT_FAILED))
            throw cause
        }
    }

    /**
     * ivKey is passed to encrypt as is, null included. Encoding or encryption failures report
     * ENCRYPT_FAILED and then rethrow as ApiException.
     */
    fun encryptBlocks(

        blocks: Array<ByteArray>,
        ivKey: String?
    ): EncryptedPayload {
        try {
            // These strings are Base64, not hex, despite the variable name.
            val hexBlocks = encodeBlocks(blocks)
            val data = joinEntries(hexBlocks)
            return encrypt(data.toByteArray(), ivKey)
        } catch (cause: UnsupportedEncodingException) {
            reportEvent(StorageErrorEvent(StorageErrorEvent.Reason.ENCRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, cause)
        } catch (cause: ApiException) {
            reportEvent(StorageErrorEvent(StorageErrorEvent.Reason.ENCRYPT_FAILED))
            throw cause
        }
    }
}
