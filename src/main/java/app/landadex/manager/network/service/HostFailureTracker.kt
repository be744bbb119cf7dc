package app.landadex.manager.network.service

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers hosts that failed with transient errors; a host counts as failing for
 * [cooldownMillis] after its last failure, or until a request to it succeeds.
 */
internal class HostFailureTracker(private val cooldownMillis: Long) {
    private val failedAt = ConcurrentHashMap<String, Long>()

    fun isFailing(host: String?): Boolean {
        if (host == null) return false
        val at = failedAt[host] ?: return false
        if (System.currentTimeMillis() - at < cooldownMillis) return true
        failedAt.remove(host, at)
        return false
    }

    fun markFailed(host: String) {
        failedAt[host] = System.currentTimeMillis()
    }

    fun clear(host: String) {
        failedAt.remove(host)
    }
}
