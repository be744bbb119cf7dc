/*
 * Wraps captured arguments as a two-argument function taking a Composer and an Int, so
 * PatchSelectionManagementDialogContent can be invoked later with the same values.
 */
package app.pelbetix.manager.ui.screen.settings.system

import androidx.compose.runtime.Updater

private class PatchSelectionContentLambda(
    private val patchCount: Int,
    private val isEmpty: Boolean,
    private val onDismiss: () -> Unit,
    private val itemsContent: androidx.compose.runtime.internal.ComposableLambda,
    private val changedFlags: Int
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override operator fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        // The incoming changed argument is ignored. The flags are rebuilt from the captured
        // changedFlags with the lowest bit set.
        val dirty = Updater.updateChangedFlags(changedFlags or 1)
        PatchSelectionManagementDialogContent(
            patchCount,
            isEmpty,
            onDismiss,
            itemsContent,
            composer,
            dirty
        )
    }
}
