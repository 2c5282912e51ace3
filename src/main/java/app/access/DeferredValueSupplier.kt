/*
 * Defers a connector.fetchEvent call until invoke; each invoke makes a new call and caches
 * nothing.
 */
package app.access

class DeferredValueSupplier(
    private val connector: ClientConfig,
    private val shieldKey: String,
    private val identifier: EligibilityClient.ClientMode,
) : () -> EventResponse {

    override fun invoke(): EventResponse = connector.fetchEvent(shieldKey, identifier)
}
