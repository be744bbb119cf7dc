/*
 * Writes the header path currently held in the dialog state to the custom header preference, then
 * dismisses.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

private class CustomHeaderSave(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val onDismiss: () -> Unit,
    private val headerPath: MutableState<String>
) {
    suspend fun save() {
        patchOptionsPrefs.customHeaderPath.update(headerPath.value)
        // Dismissal waits for update to finish, and if update throws, onDismiss is not called.
        onDismiss()
    }
}
