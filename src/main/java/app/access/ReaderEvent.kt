/*
 * Instances come only from the three factories, each fixing which fields are set. opened carries
 * the opening type, closed takes both type and status from its result, and failed carries a status
 * but no result.
 */
package app.access

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * A reader session opened, closed with a result, or failed.
 */
class ReaderEvent private constructor(
        val kind: Kind,
        val reader: Reader?,
        val openingType: OpeningType?,
        val result: OpeningResult?,
        val status: OpeningStatus?) {
    enum class Kind {
        OPENED,
        CLOSED,
        FAILED
    }

    companion object {
        @JvmStatic
        fun opened(reader: Reader?, type: OpeningType) = ReaderEvent(Kind.OPENED, reader, type, null, null)

        @JvmStatic
        fun closed(reader: Reader?, result: OpeningResult) =
                ReaderEvent(Kind.CLOSED, reader, result.openingType, result, result.openingStatus)

        /**
         * Unlike opened and closed, a failure can be reported before any opening type is known.
         */
        @JvmStatic
        fun failed(reader: Reader?, type: OpeningType?, status: OpeningStatus) =
                ReaderEvent(Kind.FAILED, reader, type, null, status)
    }
}
