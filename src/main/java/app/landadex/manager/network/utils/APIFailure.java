package app.landadex.manager.network.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exception for a failed API call.
 *
 * @param cause The exception that caused this failure.
 * @param message the failure message, or null to use the message of the cause
 */
public final class APIFailure extends Exception {
    public APIFailure(@NotNull final Throwable cause, @Nullable final String message) {
        // With a null message and a cause without a message, this exception's message is null too.
        super(message == null ? cause.getMessage() : message, cause);
    }
}
