/*
 * Builds an Event of type DATA_STORAGE carrying two keyed values, the data block strings and the
 * IV name, with both keys produced by StringDecoder.
 */
package app.access

class DataStorageEvent constructor(
    dataBlocks: List<String>,
    ivName: String,
) : BaseEvent(
    Event.Type.DATA_STORAGE,
    StringDecoder.decode("", '4', '\u0003') to dataBlocks,
    StringDecoder.decode("", 'a', '\u0004') to ivName,
) {
    companion object {
        @JvmField
        var decodedText: String = ""

        /**
         * This runs once, when the companion is first initialized.
         */
        init {
            decodedText = StringDecoder.decodeKeyed(decodedText, '\b', '\u00f9', '\u0001')
        }
    }
}
