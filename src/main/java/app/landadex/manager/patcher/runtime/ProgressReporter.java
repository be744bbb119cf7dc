/*
 * Adapts patching listener callbacks into calls on four function values supplied by the UI. Most
 * events become a message, a State and optional detail text for onProgress; the rest go to the
 * per-patch and per-task callbacks. The suspend-style methods return Unit at once, except
 * patchSucceeded, which passes on a suspension from onPatchCompleted.
 */
package app.landadex.manager.patcher.runtime;

import android.content.Context;

import app.landadex.manager.R;
import app.landadex.manager.patcher.PatchingListener;
import app.landadex.manager.patcher.logger.Logger;
import app.landadex.manager.patcher.split.SplitPreparationEvent;
import app.landadex.manager.ui.model.State;
import app.landadex.patcher.PatcherTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Forwards patching listener callbacks to the given UI-facing callbacks.
 */
public final class ProgressReporter implements PatchingListener {
    public ProgressReporter(Context context, Logger logger, Function3 onProgress, Function2 onPatchCompleted, Function1 onPatchFailed, Function3 onTaskProgress) {
        context.getClass();
        logger.getClass();
        onProgress.getClass();
        onPatchCompleted.getClass();
        onPatchFailed.getClass();
        onTaskProgress.getClass();
        this.context = context;
        this.logger = logger;
        this.onProgress = onProgress;
        this.onPatchCompleted = onPatchCompleted;
        this.onPatchFailed = onPatchFailed;
        this.onTaskProgress = onTaskProgress;
    }
    public final Context context;
    public final Logger logger;
    public final Function3 onProgress;
    public final Function2 onPatchCompleted;
    public final Function1 onPatchFailed;
    public final Function3 onTaskProgress;

    @Override
    public void patchExecuting(String patchName) {
        PatchingListener.super.patchExecuting(patchName);
    }

    @Override
    public Object stepCompleted(Continuation continuation) {
        // Ends a step with no message, only the COMPLETED state.
        this.onProgress.invoke(null, State.COMPLETED, null);
        return Unit.INSTANCE;
    }

    @Override
    public Object splitPreparation(SplitPreparationEvent event, Continuation continuation) {
        // The localized text is both logged and shown as the running step's message.
        String message = SplitEventStringsKt.toLocalizedString(event, this.context);
        this.logger.info(message);
        this.onProgress.invoke(message, State.RUNNING, null);
        return Unit.INSTANCE;
    }

    @Override
    public Object patchesStarted(Continuation continuation) {
        this.onProgress.invoke(null, State.RUNNING, null);
        return Unit.INSTANCE;
    }

    @Override
    public Object patchSucceeded(String patchName, Continuation continuation) {
        Object obj = this.onPatchCompleted.invoke(patchName, continuation);
        // onPatchCompleted is invoked as a suspend function with this continuation. If it
        // suspends, the COROUTINE_SUSPENDED marker must be returned so the caller waits for
        // resumption; any other result is replaced by Unit.
        return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
    }

    @Override
    public void taskProgress(PatcherTask task, long completed, long total) {
        task.getClass();
        // The two long counts are boxed to Long when passed to the three-argument function.
        this.onTaskProgress.invoke(task, completed, total);
    }

    @Override
    public Object patchFailed(String patchName, String message, Continuation continuation) {
        // The failure text is shown with the FAILED state and the message as detail whether or not
        // patchName is null, but only a named patch is reported to onPatchFailed.
        this.onProgress.invoke(this.context.getString(R.string.failed_to_execute_patch, patchName), State.FAILED, message);
        if (patchName != null) {
            this.onPatchFailed.invoke(patchName);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object patchesFinished(int countSucceeded, Continuation continuation) {
        // The count both selects the plural form and fills the placeholder as text; for example, 3
        // picks the resource's form for that quantity and formats "3" into it.
        this.onProgress.invoke(this.context.getResources().getQuantityString(R.plurals.patches_executed, countSucceeded, String.valueOf(countSucceeded)), State.COMPLETED, null);
        return Unit.INSTANCE;
    }
}
