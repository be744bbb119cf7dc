/*
 * Lets a caller dismiss a shown message by completing the deferred that marks it closed.
 */
package app.landadex.manager.ui.screen.shared;

import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;

/**
 * Dismissal handle for a shown message.
 */
public final class MessageHandle {
    public final CompletableDeferred closed;

    public MessageHandle(CompletableDeferred closed) {
        this.closed = closed;
    }

    /**
     * Completing an already completed deferred returns false and changes nothing, so repeat calls
     * do no harm.
     */
    public final void dismiss() {
        this.closed.complete(Unit.INSTANCE);
    }
}
