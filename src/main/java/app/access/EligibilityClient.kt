package app.access

import android.os.AsyncTask

/**
 * The HTTP client of the eligibility and statistics servers.
 */
interface EligibilityClient {
    enum class ClientMode {
        STANDARD,
        DEFAULT
    }

    fun execute(url: String, method: String, body: String?, mode: ClientMode): EventResponse

    fun fetchEvents(url: String, mode: ClientMode): Request = Request { execute(url, "GET", null, mode) }

    /** A request not yet sent. */
    fun interface Request {
        fun send(): EventResponse

        /** A task that sends the request, with the settings' retries, and hands over the answer. */
        fun createTask(settings: DefaultSettings, onResult: (EventResponse) -> Unit): AsyncTask<Void, Void, EventResponse?> =
                createAsyncTask({ settings.withRetries(::send) }, { }, onResult)
    }
}
