/*
 * Bridges event bus events of one class to a single registered listener through a callback.
 */
package app.access

import android.content.Context

import com.assaabloy.mobilekeys.api.EventReceiver

open class ListenerReceiver<ListenerType>(
    context: Context,
    private val eventClass: Class<*>,
    private val callback: Listener<ListenerType>
) : EventReceiver {
    interface Listener<ListenerType> {
        fun eventReceived(listener: ListenerType, event: Any)
    }

    private val eventBus: EventBus = EventBus.getInstance(context.applicationContext)
    private var listener: ListenerType? = null

    override fun onEvent(event: Any) {
        // Events that arrive while no listener is set, for example after unregistering, are
        // dropped.
        listener?.also { callback.eventReceived(it, event) }
    }

    open fun registerReceiver(listener: ListenerType) {
        // The listener is stored before the bus registration, so the first delivered event already
        // finds it.
        this.listener = listener
        eventBus.register(this, eventClass)
    }

    open fun unregisterReceiver() {
        // Clearing first means any event racing the unregistration is ignored.
        listener = null
        eventBus.unregister(this, eventClass)
    }
}
