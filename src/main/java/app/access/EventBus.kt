/*
 * Receivers are kept per event class in registration order. post gathers the matching receivers
 * under the lock and delivers to them outside it.
 */
package app.access

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.assaabloy.mobilekeys.api.EventReceiver

/**
 * The SDK's event bus, one per process. An event reaches the receivers registered for its class
 * (or a superclass), on the main thread.
 */
class EventBus private constructor() {
    private val receivers = LinkedHashMap<Class<*>, MutableList<EventReceiver>>()

    @Synchronized
    fun register(receiver: EventReceiver, eventClass: Class<*>) {
        val list = receivers.getOrPut(eventClass) { ArrayList() }
        // A receiver registered twice for the same class is kept only once.
        if (receiver !in list) {
            list.add(receiver)
        }
    }

    @Synchronized
    fun unregister(receiver: EventReceiver, eventClass: Class<*>) {
        receivers[eventClass]?.remove(receiver)
    }

    fun post(event: Any) {
        val targets = synchronized(this) {
            // A receiver registered under two classes that both match the event, such as its own
            // class and a superclass, is called twice.
            receivers.filterKeys { it.isInstance(event) }.values.flatten()
        }
        val deliver = Runnable { targets.forEach { it.onEvent(event) } }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run()
        } else {
            // On any other thread delivery is queued, so post returns before the receivers run.
            Handler(Looper.getMainLooper()).post(deliver)
        }
    }

    companion object {
        private val INSTANCE = EventBus()

        /**
         * The context is not read; every caller gets the one shared instance.
         */
        @JvmStatic
        fun getInstance(context: Context): EventBus = INSTANCE
    }
}
