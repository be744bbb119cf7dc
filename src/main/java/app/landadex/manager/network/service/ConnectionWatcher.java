package app.landadex.manager.network.service;

import kotlin.coroutines.Continuation;

public interface ConnectionWatcher {
    boolean isOnline();

    /**
     * Kotlin suspend function: completion is delivered through the continuation.
     */
    Object awaitOnline_VtjQ1oo(long timeoutMillis, Continuation<? super kotlin.Unit> continuation);
}
