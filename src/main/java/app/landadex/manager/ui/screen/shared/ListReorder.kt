package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Stable

/**
 * The "done" side of a reorder mode, handed to every screen/top bar that takes part in it.
 *
 * In a reorder mode the containing screen renders [ReorderHeaderActions] in its tab header's actions
 * slot.
 *
 * @param onDone commit and leave the reorder mode.
 * @param onReset null when there is nothing to reset; otherwise restores the previous order. Run only
 *   after the user confirms the reset dialog.
 * @param onCancel null where there is no cancel action. When set, the cancel button and system back
 *   both invoke it.
 */
@Stable
class ListReorder(
    val onDone: () -> Unit,
    val onReset: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
)
