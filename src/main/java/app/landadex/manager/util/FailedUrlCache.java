package app.landadex.manager.util;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

/**
 * A simple TTL-based cache for URLs that recently failed to download.
 *
 * Thread-safe via [ConcurrentHashMap]. Expired entries are cleaned up lazily
 * during [isRecent] calls, so no background thread is needed.
 *
 * @param retryAfterMillis How long to skip a URL after a failure.
 * @param clock Returns the current time in milliseconds.
 */
public final class FailedUrlCache {
    public final Function0<Long> clock;
    public final ConcurrentHashMap<String, Long> failedAt = new ConcurrentHashMap<>();
    public final long retryAfterMillis;

    public FailedUrlCache(long retryAfterMillis, Function0<Long> clock) {
        this.retryAfterMillis = retryAfterMillis;
        this.clock = clock;
    }

    /** Mark [url] as failed. */
    public final void add(String url) {
        // Adding a URL again restarts its window from the current time.
        this.failedAt.put(url, this.clock.invoke());
    }

    /**
     * Returns `true` if [url] failed within [retryAfterMillis] and should
     * be skipped. Removes the entry (and returns `false`) once it expires.
     */
    public final boolean isRecent(String url) {
        Long failed = this.failedAt.get(url);
        if (failed != null) {
            long last = failed.longValue();
            // The comparison is strict: a failure at 1000 with retryAfterMillis 500 is recent at
            // 1499 and expired at 1500.
            if (this.clock.invoke().longValue() - last < this.retryAfterMillis) {
                return true;
            }
            // The two-argument remove deletes only if the time is unchanged, so a concurrent add
            // between get and remove is kept.
            this.failedAt.remove(url, Long.valueOf(last));
        }
        return false;
    }
}
