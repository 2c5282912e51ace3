/*
 * Creates HceConnectionEvent objects, each with a new ReaderSource and INFO_NO_INFO unless an info
 * type is given. The third argument is bytesSent in closedEvent, while opened and info events pass
 * -1 there.
 */
package app.access

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

internal fun openedEvent() = HceConnectionEvent(
    ReaderSource(),
    ReaderConnectionEventType.OPENED,
    -1,
    ReaderConnectionInfoType.INFO_NO_INFO,
)

internal fun closedEvent(bytesSent: Int) = HceConnectionEvent(
    ReaderSource(),
    ReaderConnectionEventType.CLOSED,
    bytesSent,
    ReaderConnectionInfoType.INFO_NO_INFO,
)

internal fun infoEvent(infoType: ReaderConnectionInfoType) = HceConnectionEvent(
    ReaderSource(),
    ReaderConnectionEventType.INFO,
    -1,
    infoType,
)
