/*
 * Replaces the contents of workingOrder with actionOrderList, in the same order, and keeps the
 * same list object so readers of the snapshot list see the update.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.snapshots.SnapshotStateList

import app.pelbetix.manager.ui.model.PatchSelectionActionKey

suspend fun resetWorkingOrder(
    workingOrder: SnapshotStateList<PatchSelectionActionKey>,
    actionOrderList: List<PatchSelectionActionKey>,
) {
    workingOrder.clear()
    workingOrder.addAll(actionOrderList)
}
