/*
 * Gives a reader's name as its address, or null when the reader is null.
 */
package app.access

internal object ReaderNames {
    fun nameOf(reader: ReaderBase?): String? = reader?.address
}
