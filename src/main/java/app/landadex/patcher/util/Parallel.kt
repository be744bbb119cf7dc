package app.landadex.patcher.util

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * Runs [action] for every element on a pool of one thread per core, and returns when all are done.
 * The first failure is rethrown after every action has ended.
 */
fun <T> Collection<T>.forEachInParallel(action: (T) -> Unit) {
    if (size <= 1) {
        forEach(action)
        return
    }

    val threads = minOf(size, Runtime.getRuntime().availableProcessors()).coerceAtLeast(1)
    val pool = Executors.newFixedThreadPool(threads)
    try {
        val futures = map { element -> pool.submit(Callable { action(element) }) }
        var failure: Throwable? = null
        for (future in futures) {
            try {
                future.get()
            } catch (e: ExecutionException) {
                if (failure == null) failure = e.cause ?: e
            }
        }
        failure?.let { throw it }
    } finally {
        pool.shutdown()
    }
}
