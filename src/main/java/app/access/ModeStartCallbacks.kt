package app.access

import java.util.concurrent.Semaphore

/** Gives back the central role's permit once it has started. */
internal class CentralStartCallback(private val blocker: Semaphore) {
    fun onStarted() = blocker.release()
}

/** Gives back the peripheral role's permit once it has started. */
internal class PeripheralStartCallback(private val blocker: Semaphore) {
    fun onStarted() = blocker.release()
}

/** Waits, on the main thread, until every role started has given back its permit. */
internal class ModeStartedCallback(
        private val controller: BluetoothModeController,
        private val blocker: Semaphore,
        private val expectedStarts: Int,
        private val onModesReady: () -> Unit) : Runnable {
    override fun run() {
        if (blocker.tryAcquire(expectedStarts)) {
            blocker.release(expectedStarts)
            controller.onReady()
            onModesReady()
        } else {
            MainThread.post(this)
        }
    }
}

/** Brings the peripheral up once the sessions queued before it are done. */
internal class PeripheralSwitchCallback(private val controller: BluetoothModeController) : Runnable {
    override fun run() {
        controller.restartPeripheral()
    }
}
