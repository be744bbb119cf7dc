/*
 * Zero-argument callback that writes the captured item into the target-item state, replacing
 * whatever it held before.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.MutableState

import app.landadex.manager.domain.batch.BatchPatchItem

private class BatchPatcherShowTarget(
    private val item: BatchPatchItem,
    private val targetItem: MutableState<BatchPatchItem?>
) : () -> Unit {
    override fun invoke() {
        targetItem.value = item
    }
}
