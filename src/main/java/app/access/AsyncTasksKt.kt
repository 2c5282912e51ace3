/*
 * Wraps a producer and its success and error callbacks in a ResultTask, an AsyncTask.
 * createAsyncTask only builds it, executeAsync starts it on the given Executor, and runAsync uses
 * AsyncTask.THREAD_POOL_EXECUTOR.
 */
package app.access

import android.os.AsyncTask
import java.util.concurrent.Executor

/**
 * ResultTask takes onResult before onError, so the two callbacks are passed in the opposite order
 * from this signature.
 */
fun <T : Any> createAsyncTask(
    task: () -> T,
    onError: (Throwable) -> Unit,
    onResult: (T) -> Unit
): AsyncTask<Void, Void, T?> = ResultTask(task, onResult, onError)

fun <T : Any> executeAsync(
    executor: Executor,
    task: () -> T,
    onError: (Throwable) -> Unit,
    onResult: (T) -> Unit
): AsyncTask<Void, Void, T?> =
    createAsyncTask(task, onError, onResult).executeOnExecutor(executor)

fun <T : Any> runAsync(
    task: () -> T,
    onError: (Throwable) -> Unit,
    onResult: (T) -> Unit
): AsyncTask<Void, Void, T?> =
    executeAsync(AsyncTask.THREAD_POOL_EXECUTOR, task, onError, onResult)
