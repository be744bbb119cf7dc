package app.landadex.manager.util

import java.util.concurrent.ConcurrentHashMap

/**
 * A small thread-safe cache whose keys expire after a fixed duration.
 *
 * Hits within the TTL are returned; a missed or stale lookup returns null.
 *
 * @param ttlMillis How long a cached value remains valid, in milliseconds.
 * @param now Clock used to read the current time.
 */
internal class TimedCache(
    private val ttlMillis: Long,
    private val now: () -> Long = System::currentTimeMillis,
) {
    private class Entry(val value: Any, val storedAt: Long)

    private val entries = ConcurrentHashMap<Any, Entry>()

    /** Returns the cached value for [key], or null if absent or past its TTL. */
    fun get(key: Any): Any? {
        val entry = entries[key] ?: return null
        return if (now() - entry.storedAt <= ttlMillis) {
            entry.value
        } else {
            entries.remove(key, entry)
            null
        }
    }

    fun set(key: Any, value: Any) {
        entries[key] = Entry(value, now())
    }

    fun remove(key: Any) {
        entries.remove(key)
    }

    /** Invalidates every key matching [predicate]. */
    fun removeKeys(predicate: (Any) -> Boolean) {
        entries.keys.removeAll(predicate)
    }
}
