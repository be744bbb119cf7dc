/*
 * Saves custom branding options for one package, then closes the dialog.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.screen.PatcherScreenLambda7

private class CustomBrandingSave(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val onDismiss: () -> Unit,
    private val packageName: String,
    private val appName: MutableState<String>,
    private val iconPath: MutableState<String?>
) {
    suspend fun save() {
        // The edit block is a PatcherScreenLambda7 given the package name, preferences and both
        // states. onDismiss runs only after edit returns, so if edit throws, it is skipped.
        patchOptionsPrefs.edit(
            PatcherScreenLambda7(9, packageName, patchOptionsPrefs, appName, iconPath)
        )
        onDismiss()
    }
}
