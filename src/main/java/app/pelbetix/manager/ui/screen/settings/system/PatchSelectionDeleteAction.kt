/*
 * Deletes a saved selection in the background: it resets selections and options for every related
 * package, notifies the user, then clears the pending item.
 */
package app.pelbetix.manager.ui.screen.settings.system

import app.pelbetix.manager.domain.repository.PatchOptionsRepository
import app.pelbetix.manager.domain.repository.PatchSelectionRepository
import app.pelbetix.manager.util.toast
import kotlinx.coroutines.launch

private class PatchSelectionDeleteAction(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val itemData: SavedSelectionItemData,
    private val context: android.content.Context,
    private val selectionDeleted: String,
    private val selectionRepository: PatchSelectionRepository,
    private val optionsRepository: PatchOptionsRepository,
    private val itemToDeleteState: androidx.compose.runtime.MutableState<SavedSelectionItemData?>
) : Function0<Unit> {
    override operator fun invoke() {
        coroutineScope.launch {
            // The resets run one after another in the coroutine. If one throws, the remaining
            // packages, the toast and the state reset are skipped.
            itemData.relatedPackages.forEach { packageName ->
                selectionRepository.resetSelectionForPackage(packageName)
                optionsRepository.resetOptionsForPackage(packageName)
            }
            context.toast(selectionDeleted)
            // This runs only after every reset has finished, so the pending item is cleared only
            // once the data is gone.
            itemToDeleteState.value = null
        }
    }
}
