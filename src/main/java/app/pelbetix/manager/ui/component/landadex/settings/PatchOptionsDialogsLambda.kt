/*
 * Holds a dialog's arguments and its changed flags, so that Compose can call invoke later to
 * compose the same dialog again with the same inputs.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

import app.pelbetix.manager.domain.manager.AppType
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

// Restarts one of the two dialogs: classId 0 is the custom branding dialog, any other the theme color dialog.
class PatchOptionsDialogsLambda(
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val viewModel: PatchOptionsViewModel,
    private val appType: AppType,
    private val onDismiss: () -> Unit,
    private val flags: Int,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The incoming int0 is not used. Instead, the flags captured at construction, with their
     * lowest bit set, go through updateChangedFlags to the dialog.
     */
    override fun invoke(impl: ComposerImpl, int0: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = updateChangedFlags(flags or 1)
                CustomBrandingDialog(patchOptionsPrefs, viewModel, appType, onDismiss, impl, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(flags or 1)
                ThemeColorDialog(patchOptionsPrefs, viewModel, appType, onDismiss, impl, updateChangedFlags)
            }
        }
    }
}
