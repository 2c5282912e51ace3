package app.access

import java.util.concurrent.Executors

/**
 * Runs the Bluetooth roles' work one task at a time, off the main thread.
 */
class SessionStore {
    private val executor = Executors.newSingleThreadExecutor { task ->
        Thread(task, "reader-sessions").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    /** Runs the listener once the work queued before it is done. */
    fun registerListener(listener: Runnable) {
        executor.execute(listener)
    }
}
