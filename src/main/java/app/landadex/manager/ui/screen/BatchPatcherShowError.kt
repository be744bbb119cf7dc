/*
 * Zero-argument callback that stores the captured item in the shared error state, replacing any
 * item already there.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.MutableState

import app.landadex.manager.domain.batch.BatchPatchItem

private class BatchPatcherShowError(
    private val item: BatchPatchItem,
    private val errorItem: MutableState<BatchPatchItem?>
) : () -> Unit {
    override fun invoke() {
        errorItem.value = item
    }
}
