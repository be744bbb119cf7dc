/*
 * Carries the HTTP status of a failed response so callers can branch on it, with the message built
 * from the status and the body text.
 */
package app.landadex.manager.network.utils;

import io.ktor.http.HttpStatusCode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class APIError extends Exception {
    @NotNull
    public final HttpStatusCode statusCode;

    public APIError(@NotNull HttpStatusCode status, @Nullable String message) {
        // A null body shows up in the message as the literal text "null".
        super("HTTP Code " + status + ", Body: " + message);
        this.statusCode = status;
    }

    @NotNull
    public final HttpStatusCode getStatusCode() {
        return this.statusCode;
    }
}
