package app.landadex.manager.network.service;

import io.ktor.http.HttpStatusCode;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a failure, or one of its first ten causes, is a transient network or server error.
 */
public abstract class HttpServiceKt {
    /**
     * 408 Request Timeout and every 5xx code count as transient. Everything else, 429 included,
     * does not.
     */
    public static final boolean isTransient(@NotNull HttpStatusCode statusCode) {
        if (statusCode.getValue() != 408) {
            int value = statusCode.getValue();
            if (value < 500 || value >= 600) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the cause chain and the first matching link decides. Cancellation or too-many-requests
     * therefore wins over any IOException deeper down. Chains longer than ten links, including
     * cycles, end as not transient.
     */
    public static final boolean isTransientNetworkError(@NotNull Throwable error) {
        int depth = 0;
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (depth++ >= 10) return false;
            if (t instanceof CancellationException) return false;
            if (t instanceof HttpService.TooManyRequestsException) return false;
            if (t instanceof IOException) return true;
            if (t instanceof HttpService.HttpException && isTransient(((HttpService.HttpException) t).getStatus())) return true;
        }
        return false;
    }
}
