/*
 * Writes the header path state's current value, even an empty one, to customHeaderPath, then calls
 * onDismiss once the update has returned.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun saveCustomHeaderPath(patchOptionsPrefs: PatchOptionsPreferencesManager, onDismiss: () -> Unit, headerPath: MutableState<String>) {
    patchOptionsPrefs.customHeaderPath.update(headerPath.value)
    onDismiss()
}
