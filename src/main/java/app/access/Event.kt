package app.access

/**
 * An event of the SDK, reported to the session listener and, when the filter lets it through,
 * to the statistics server.
 */
interface Event {
    val type: Type

    val properties: Map<String, Any?>

    val numericProperties: Map<String, Number>

    enum class Type(val key: String) {
        COUNTED("counted"),
        NAMED("named"),
        DATA_STORAGE("data_storage"),
        INVALID_KEY("invalid_key"),
        STORAGE_ERROR("storage_error")
    }
}

/** Lets an event through, or holds it back (null). */
interface EventFilter {
    fun acceptEvent(event: Event): Event?
}

/** The storage key could not be used. */
class InvalidKeyEvent : BaseEvent(Event.Type.INVALID_KEY)

/** Stored data could not be encrypted or decrypted. */
class StorageErrorEvent(val reason: Reason) : BaseEvent(Event.Type.STORAGE_ERROR) {
    enum class Reason {
        ENCRYPT_FAILED,
        DECRYPT_FAILED
    }
}
