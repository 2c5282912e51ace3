package com.assaabloy.mobilekeys.api.ble

import android.content.Context
import app.access.RequestState

/**
 * Decides, reader by reader, when an opening starts. An opening is asked for with [openReader],
 * or is triggered when a reader advertises an opening type and its signal reaches the reader's
 * own "close" threshold. A reader is triggered once until it leaves range or scanning restarts.
 */
class OpeningTriggerMediator {
    private val inRange = LinkedHashMap<String, Reader>()
    private val requested = HashMap<String, OpeningType>()
    private val triggered = HashSet<String>()
    private var running = false

    @Synchronized
    fun start() {
        running = true
        triggered.clear()
    }

    @Synchronized
    fun stop() {
        running = false
        inRange.clear()
        requested.clear()
    }

    fun readersInRange() {}

    @Synchronized
    fun noReadersInRange() {
        inRange.clear()
        triggered.clear()
    }

    @Synchronized
    fun listReaders(): List<Reader> = inRange.values.toList()

    /** Asks for an opening of the reader the next time it is seen. */
    @Synchronized
    fun openReader(reader: Reader, type: OpeningType) {
        requested[reader.address] = type
    }

    @Synchronized
    fun onScanReceivedInternal(context: Context, reader: Reader): Pair<RequestState, OpeningTriggerAction> {
        inRange[reader.address] = reader
        val manual = requested.remove(reader.address)
        val type = manual ?: automaticType(reader)
        if (!running || type == null) {
            return RequestState.IDLE to OpeningTriggerAction(reader, null, "none")
        }
        triggered.add(reader.address)
        val action = OpeningTriggerAction(reader, type, if (manual != null) "requested" else "signal")
        return (if (reader.isNetworkSupported()) RequestState.READY else RequestState.BUSY) to action
    }

    /** A finished session leaves the reader triggered; a refused one may trigger again. */
    @Synchronized
    fun sessionFinished(readerAddress: String?, status: OpeningStatus, type: OpeningType?) {
        if (status == OpeningStatus.BUSY && readerAddress != null) {
            triggered.remove(readerAddress)
        }
    }

    private fun automaticType(reader: Reader): OpeningType? {
        if (reader.address in triggered || reader !is SignalReader) {
            return null
        }
        return reader.openingTypes().firstOrNull().takeIf { reader.signal() >= reader.rssiConfiguration().close }
    }

    /** A reader whose advertisement and signal strength are known. */
    interface SignalReader {
        fun openingTypes(): Set<OpeningType>

        fun rssiConfiguration(): RssiConfiguration

        fun signal(): Int
    }
}
