/*
 * Holds an event type and a property map built from the given pairs. Numeric properties are empty
 * unless a subclass overrides them.
 */
package app.access

/**
 * Base class for [Event] implementations.
 */
open class BaseEvent(override val type: Event.Type, vararg pairs: Pair<String, Any?>) : Event {
    override val properties = pairs.toMap()

    override val numericProperties: Map<String, Number>
        get() = emptyMap()
}
