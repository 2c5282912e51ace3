/*
 * A NAMED event with no properties, whose numeric map holds its fixed decoded name mapped to -1.
 */
package app.access

internal class NamedEvent : BaseEvent(Event.Type.NAMED) {
    override val numericProperties: Map<String, Number>
        get() = mapOf(name to -1)

    companion object StringEventCompanion {
        val name: String = StringDecoder.decode("", '\u0087', '\u0000')
    }
}
