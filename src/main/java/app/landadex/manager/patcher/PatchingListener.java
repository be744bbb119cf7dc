/*
 * Receives progress events from a patching run. The methods taking a Continuation are suspending
 * calls, and their Object return allows suspension. taskProgress and patchExecuting are ordinary
 * blocking calls.
 */
package app.landadex.manager.patcher;

import app.landadex.manager.patcher.split.SplitPreparationEvent;
import app.landadex.patcher.PatcherTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface PatchingListener {
    Object patchesStarted(Continuation<? super Unit> continuation);

    Object stepCompleted(Continuation<? super Unit> continuation);

    /**
     * Reports progress of one task as completed out of total units.
     */
    void taskProgress(@NotNull PatcherTask type, long completed, long total);

    Object splitPreparation(SplitPreparationEvent event, Continuation<? super Unit> continuation);

    /**
     * The empty default lets implementations ignore per-patch start events.
     */
    default void patchExecuting(@NotNull String patchName) {
    }

    Object patchFailed(String patchName, String reason, Continuation<? super Unit> continuation);

    /**
     * finishedCount is passed along as given, without validation here.
     */
    Object patchesFinished(int finishedCount, Continuation<? super Unit> continuation);

    Object patchSucceeded(String patchName, Continuation<? super Unit> continuation);
}
