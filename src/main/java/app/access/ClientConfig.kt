/*
 * Sends one HTTP request per call over a fresh HttpURLConnection and returns the status code with
 * the body text. The connection is disconnected in every case, including when an exception
 * escapes.
 */
package app.access

import java.net.HttpURLConnection
import java.net.URL

/**
 * The eligibility client over HttpURLConnection, with its timeouts in milliseconds and the most
 * characters of an answer it keeps.
 */
open class ClientConfig @JvmOverloads constructor(
        private val connectTimeout: Int = 10000,
        private val readTimeout: Int = 10000,
        private val maxBodyLength: Int = 100000) : EligibilityClient {

    override fun execute(url: String, method: String, body: String?, mode: EligibilityClient.ClientMode): EventResponse {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = connectTimeout
            connection.readTimeout = readTimeout
            if (body != null) {
                connection.doOutput = true
                // Kotlin's toByteArray encodes the body as UTF-8.
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val status = connection.responseCode
            // Statuses of 400 and above are read from the error stream, which may be null; a null
            // stream gives an empty body instead of an exception.
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // Only the first maxBodyLength characters are kept, so a 150000-character answer keeps
            // 100000 under the defaults.
            return EventResponse(status, text.take(maxBodyLength))
        } finally {
            connection.disconnect()
        }
    }

    fun fetchEvent(url: String, mode: EligibilityClient.ClientMode): EventResponse = execute(url, "GET", null, mode)
}
