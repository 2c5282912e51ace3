package app.access

/**
 * A reader as the session layer knows it: by its Bluetooth address.
 */
abstract class ReaderBase(val address: String)
