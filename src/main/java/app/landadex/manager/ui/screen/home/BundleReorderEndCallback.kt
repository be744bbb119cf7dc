/*
 * Runs when a drag ends. It first clears the shared dragging flag, then passes the current local
 * uid order to onReorder.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

class BundleReorderEndCallback(
    private val onReorder: (List<Int>) -> Unit,
    private val isDragging: MutableState<Boolean>,
    private val localOrder: MutableState<List<Int>>
) : () -> Unit {
    override fun invoke() {
        isDragging.value = false
        onReorder(localOrder.value)
    }
}
