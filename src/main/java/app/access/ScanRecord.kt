package app.access

/**
 * One scan result of the reader at [address].
 */
class ScanRecord(val address: String, val result: ScanResult)
