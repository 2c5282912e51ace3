/*
 * Turns Android BLE scan results into reader handles. The scan callback keeps results whose scan
 * record has service data under SERVICE_UUID that parses as an advertisement frame, and passes
 * each one to the scan callbacks as a ScanRecord. readerFor builds a fresh handle from a record,
 * stores it by address and reports whether the reader is new. stopReaders stops the scan, empties
 * the map and reports when readers had been held. The handle map is guarded by this object's lock.
 */
package app.access

import android.bluetooth.le.ScanCallback
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.nio.ByteBuffer
import android.bluetooth.le.ScanResult as AndroidScanResult

/**
 * Scans for readers: each advertisement that carries a reader frame (service data 0x012E)
 * becomes a reader handle, one per address, kept until scanning stops.
 */
abstract class ReaderScannerBase<T : ReaderBase>(
        private val configuration: ScanConfiguration,
        private val runtime: ScanRuntime,
        private val callbacks: ScanCallbacks,
        private val sessionCallbacks: SessionCallbacks) {
    /**
     * Insertion-ordered, so readers() lists handles in the order their addresses were first seen;
     * a later put for the same address keeps that position.
     */
    private val handles = LinkedHashMap<String, T>()

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: AndroidScanResult) {
            // A result with no scan record, or with no service data under the reader UUID, is
            // dropped before any parsing.
            val serviceData = result.scanRecord?.getServiceData(SERVICE_UUID) ?: return
            val advertisement = AdvertisementData.parseOrDefault(
                    ByteBuffer.wrap(serviceData), AdvertisementData.FRAME_ID, null) ?: return
            callbacks.onScanResult(ScanRecord(result.device.address, ScanResult(result.rssi, advertisement)))
        }

        // A failed scan is reported as finished, and the handle map is left as it is.
        override fun onScanFailed(errorCode: Int) {
            callbacks.onScanFinished()
        }
    }

    abstract fun resolveSession(reader: T): T

    abstract fun createReaderHandle(address: String, scanResult: ScanResult): T

    /**
     * Each stored handle is mapped through resolveSession under the lock, so the returned list is
     * a snapshot that later puts do not change.
     */
    @Synchronized
    fun readers(): List<T> = handles.values.map(::resolveSession)

    fun startReaders() {
        runtime.startScan(scanCallback)
        // Idle is reported right after the scan is requested, even when ScanRuntime finds no
        // scanner.
        callbacks.onScanIdle()
    }

    fun stopReaders() {
        runtime.stopScan(scanCallback)
        // Checking and clearing under one lock means only a non-empty map leads to
        // onNoReadersInRange.
        val hadReaders = synchronized(this) {
            val any = handles.isNotEmpty()
            handles.clear()
            any
        }
        if (hadReaders) {
            sessionCallbacks.onNoReadersInRange()
        }
        callbacks.onScanFinished()
    }

    /** The reader of the record, as of this record. */
    fun readerFor(scanRecord: ScanRecord): T {
        // The handle is built outside the lock from this record's signal, so each record replaces
        // the stored handle instead of updating it.
        val handle = createReaderHandle(scanRecord.address, scanRecord.result)
        val (appeared, first) = synchronized(this) {
            // put returns the earlier handle for the address, so null means the reader is new. A
            // size of 1 right after the put means the map was empty, for example on the first
            // record after start or after stopReaders cleared it.
            val previous = handles.put(scanRecord.address, handle)
            (previous == null) to (handles.size == 1)
        }
        if (appeared) {
            if (first) {
                sessionCallbacks.onReadersInRange()
            }
            callbacks.onReaderAppeared(handle)
        } else {
            callbacks.onReaderUpdated(handle)
        }
        // The caller gets the resolved session of the new handle, not the stored handle itself.
        return resolveSession(handle)
    }

    companion object {
        @JvmField
        val SERVICE_UUID: ParcelUuid = ParcelUuid.fromString("0000012e-0000-1000-8000-00805f9b34fb")
    }
}
