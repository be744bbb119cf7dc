/*
 * Picks which patch options dialog to show from classId. Both dialogs get the same preferences,
 * view model, package name and dismiss callback.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.Composable
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

private class PatchOptionsDialogsLambda8(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val viewModel: PatchOptionsViewModel,
    private val packageName: String,
    private val onDismiss: () -> Unit,
    private val classId: Int
) {
    @Composable
    @Suppress("unused")
    operator fun invoke() {
        // Only classId 0 opens ThemeColorDialog. Every other value, for example 1 or 7, falls
        // through to CustomBrandingDialog, so no id is rejected.
        when (classId) {
            0 -> ThemeColorDialog(
                patchOptionsPrefs = patchOptionsPrefs,
                viewModel = viewModel,
                packageName = packageName,
                onDismiss = onDismiss
            )
            else -> CustomBrandingDialog(
                patchOptionsPrefs = patchOptionsPrefs,
                viewModel = viewModel,
                packageName = packageName,
                onDismiss = onDismiss
            )
        }
    }
}
