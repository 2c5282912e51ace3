/*
 * A COUNTED event that stores the given integer under one fixed decoded key.
 */
package app.access

internal class CountedEvent(value: Int) : BaseEvent(Event.Type.COUNTED, key to value) {
    companion object IntEventCompanion {
        val key: String = StringDecoder.decodeExtended("", '&', '\u00ef', '\u0001')
    }
}
