/*
 * Queues work on the main looper, even when called from the main thread.
 */
package app.access

import android.os.Handler
import android.os.Looper

internal object MainThread {
    fun post(task: Runnable) {
        Handler(Looper.getMainLooper()).post(task)
    }
}
