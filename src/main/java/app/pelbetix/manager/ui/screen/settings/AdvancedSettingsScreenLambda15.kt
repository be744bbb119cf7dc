/*
 * Shows or hides one patch selection action by changing the set of hidden storage ids. A copy of
 * the current set has the key's storageId removed when enabled is true, or added when it is false,
 * and the copy is handed to the view model.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.ui.model.PatchSelectionActionKey
import app.pelbetix.manager.ui.viewmodel.AdvancedSettingsViewModel

// Toggles the visibility of one patch selection action; the flag tells whether it should be shown.
class AdvancedSettingsScreenLambda15(
    private val key: PatchSelectionActionKey,
    private val viewModel: AdvancedSettingsViewModel,
    private val hiddenActions: MutableState<Set<String>>,
    private val classId: Int,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        when (classId) {
            0 -> {
                // Working on a copy leaves the state's own set untouched. Removing an absent id or
                // adding a present one changes nothing; for example, hidden {a} with a enabled
                // gives {}.
                val current = hiddenActions.value.toMutableSet()
                val storageId = key.storageId
                if (enabled) {
                    current.remove(storageId)
                } else {
                    current.add(storageId)
                }
                viewModel.setPatchSelectionHiddenActions(current)
            }
            else -> {
                val current = hiddenActions.value.toMutableSet()
                val storageId = key.storageId
                if (enabled) {
                    current.remove(storageId)
                } else {
                    current.add(storageId)
                }
                viewModel.setPatchSelectionHiddenActions(current)
            }
        }
    }
}
