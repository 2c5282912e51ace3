/*
 * Holds an HTTP status and body; any 2xx code, such as 204, counts as success.
 */
package app.access

class EventResponse(val statusCode: Int, val body: String) {
    val isSuccessful: Boolean
        get() = statusCode in 200..299
}
