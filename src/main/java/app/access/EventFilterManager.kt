/*
 * Keeps the set of event type keys that may pass and drops any event whose key is not in it. The
 * set starts as the one cached in SharedPreferences, or every Event.Type key if nothing is stored.
 * Construction then starts a background fetch from a URL built from a text resource, the product
 * and the device build. A successful JSON response, parsed by Gson, replaces the set and is
 * written back to preferences. Events checked before the fetch ends use the cached or default set.
 */
package app.access

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import app.strings.TextDecoder
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor

/**
 * Manages the application's event filter.
 */
class EventFilterManager(
    context: Context,
    product: String,
    private val preferences: SharedPreferences,
    private val queryClient: EligibilityClient,
    private val baseUrl: String? = buildUrl(StringsHolder.getText(context), product),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : EventFilter {

    /**
     * Takes preferences from PreferencesHelper and uses a ClientConfig as the query client, with
     * the default URL and executor.
     */
    constructor(context: Context, product: String) : this(
        context,
        product,
        PreferencesHelper.getSharedPreferences(context),
        ClientConfig()
    )

    /**
     * The !! relies on getStringSet returning the non-null default when the decoded key has no
     * stored set.
     */
    private var eventFilter: ValidEventFilter =
        ValidEventFilter(
            preferences.getStringSet(
                StringDecoder.decodeExtended("", 'r', '"', '\u0000'),
                createEventNames()
            )!!
        )

    /**
     * Dependency constructor: Create and activate the event filter.
     *
     * @param preferences the preferences object
     * @param queryClient the client used to fetch the filter
     * @param baseUrl the url the filter is fetched from
     * @param executor the executor to run background requests in
     */
    init {
        // This runs after the eventFilter initializer because it is declared below it, so the
        // starting set is in place before a fetch can replace it.
        loadFilter()
    }

    override fun acceptEvent(event: Event): Event? {
        val name = event.type.key
        // Returning null drops the event, so an empty filter drops every event.
        return if (eventFilter.events.contains(name)) event else null
    }

    private fun createEventNames(): Set<String> {
        val names: MutableSet<String> = HashSet()
        for (type in Event.Type.values()) names.add(type.key)
        return names
    }

    private fun loadFilter() {
        // A null baseUrl, from a path that cannot be built, means no fetch happens and the
        // starting set stays.
        val url: String = baseUrl ?: return
        val task =
            queryClient.fetchEvents(url, EligibilityClient.ClientMode.STANDARD)
                .createTask(
                    DefaultSettings,
                    { output ->
                        if (output.isSuccessful) {
                            // Only successful responses reach this point; failures leave both the
                            // field and the stored set unchanged.
                            val filter = Gson().fromJson(
                                output.body,
                                ValidEventFilter::class.java
                            )
                            eventFilter = filter
                            // The SharedPreferences method is looked up by its encoded name and called reflectively.
                            val method = SharedPreferences::class.java.getMethod(
                                TextDecoder.decode("", 'u', '\u0002')
                            )
                            // The reflective call wraps the method's own exception, so the cause
                            // is rethrown in its place.
                            val editor = try {
                                method.invoke(preferences)
                            } catch (e: InvocationTargetException) {
                                throw e.cause!!
                            }
                            (editor as SharedPreferences.Editor)
                                .putStringSet(StringDecoder.decode("", '\u0017', '\u0004'), eventFilter.events)
                                .apply()
                        }
                    })
        // Runs on the injected executor, AsyncTask's thread pool by default, so the constructor
        // does not wait for the network.
        execute(task)
    }

    private fun execute(task: AsyncTask<Void, Void, *>) {
        task.executeOnExecutor(executor)
    }

    companion object FilterManagerCompanion {
        private val LOGGER: Logger = LoggerFactory.getLogger(EventFilterManager::class.java)

        // Returns null when the url cannot be built.
        private fun buildUrl(path: String, product: String) = try {
            // For example, a path with host h, no port and path /p gives a URL with the same
            // scheme and host and the path /p plus the tag; the port stays -1, so it is left out,
            // and any query or fragment is dropped.
            val url = URL(path)
            val tag = buildUserAgent(product)
            URI(
                url.protocol,
                null,
                url.host,
                url.port,
                url.path + tag,
                null,
                null
            ).toURL().toExternalForm()
        } catch (e: MalformedURLException) {
            // The path could not be parsed as a URL, so null is returned.
            LOGGER
            null
        } catch (e2: URISyntaxException) {
            // The parts could not form a valid URI, so null is returned.
            LOGGER
            null
        }

        private fun buildUserAgent(product: String): String {
            val vendor = Build.MANUFACTURER
            val firmware = Build.MODEL
            val version = Build.VERSION.RELEASE
            // The result is a decoded prefix, then manufacturer/model/release, a decoded
            // separator, the product and a trailing slash.
            return (StringDecoder.decode("", '\u0015', '\u0001') + vendor + '/' + firmware + '/' + version
                    + StringDecoder.decodeExtended("", '\u00c6', '+', '\u0000') + product + '/')
        }
    }
}
