package app.access

import android.os.AsyncTask

/**
 * Runs the task in the background and hands its result, or what it threw, to the main thread.
 */
class ResultTask<T : Any>(
        private val task: () -> T,
        private val onResult: (T) -> Unit,
        private val onError: (Throwable) -> Unit) : AsyncTask<Void, Void, T?>() {
    private var error: Throwable? = null

    override fun doInBackground(vararg params: Void?): T? = try {
        task()
    } catch (e: Throwable) {
        error = e
        null
    }

    override fun onPostExecute(result: T?) {
        if (result != null) onResult(result) else onError(error ?: IllegalStateException("No result"))
    }
}
