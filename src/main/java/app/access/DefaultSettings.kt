package app.access

import java.io.IOException

/**
 * Request settings: an unreachable server is tried again as often as the default retry
 * configuration allows.
 */
object DefaultSettings {
    val retryConfig: RetryConfig = RetryConfig.defaultConfig()

    fun <T> withRetries(request: () -> T): T {
        var attempt = 0
        while (true) {
            try {
                return request()
            } catch (e: IOException) {
                if (++attempt > retryConfig.retries) {
                    throw e
                }
            }
        }
    }
}
