/*
 * Renders one of two groups of advanced settings rows as a composable, chosen by classId. Each row
 * is bound to a preference from the view model's PreferencesManager and gets the view model's
 * coroutine scope, with a divider between consecutive rows.
 */
package app.pelbetix.manager.ui.screen.settings

import android.os.Build

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope

import app.landadex.manager.R
import app.pelbetix.manager.domain.manager.PreferencesManager
import app.pelbetix.manager.ui.screen.PatchesSelectorScreenLambda2
import app.pelbetix.manager.ui.viewmodel.AdvancedSettingsViewModel

// classId 0 renders the safeguard section, any other value the patcher section.
class AdvancedSettingsScreenLambda11(
    private val viewModel: AdvancedSettingsViewModel,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val vm = viewModel
                val preferencesManager: PreferencesManager = vm.prefs
                val preference = preferencesManager.disablePatchVersionCompatCheck
                // Safeguard rows take a third string resource, a confirmation or warning text, on
                // top of the title and description that plain BooleanItem rows get.
                SafeguardBooleanItem(R.string.patch_compat_check, R.string.patch_compat_check_description, R.string.patch_compat_check_confirmation, preference, vm.viewModelScope)
                ExpressiveSettingsDivider()
                SafeguardBooleanItem(R.string.suggested_version_safeguard, R.string.suggested_version_safeguard_description, R.string.suggested_version_safeguard_confirmation, preferencesManager.suggestedVersionSafeguard, vm.viewModelScope)
                ExpressiveSettingsDivider()
                SafeguardBooleanItem(R.string.patch_selection_safeguard, R.string.patch_selection_safeguard_description, R.string.patch_selection_safeguard_confirmation, preferencesManager.disableSelectionWarning, vm.viewModelScope)
                ExpressiveSettingsDivider()
                SafeguardBooleanItem(R.string.disable_patch_selection_confirmations, R.string.disable_patch_selection_confirmations_description, R.string.disable_patch_selection_confirmations_warning, preferencesManager.disablePatchSelectionConfirmations, vm.viewModelScope)
                ExpressiveSettingsDivider()
                // The universal patches row is a plain BooleanItem with no confirmation text, and
                // as the last row of this branch it has no divider after it.
                BooleanItem(R.string.universal_patches_safeguard, R.string.universal_patches_safeguard_description, preferencesManager.disableUniversalPatchCheck, vm.viewModelScope)
            }
            else -> {
                val vm = viewModel
                val preferencesManager: PreferencesManager = vm.prefs
                BooleanItem(R.string.strip_unused_libs, R.string.strip_unused_libs_description, preferencesManager.stripUnusedNativeLibs, vm.viewModelScope)
                // API level 30 is Android 11. Below it, the process runtime and memory limit rows
                // are left out and a TextItem with null is shown in their place.
                if (Build.VERSION.SDK_INT >= 30) {
                    ExpressiveSettingsDivider()
                    BooleanItem(R.string.process_runtime, R.string.process_runtime_description, preferencesManager.useProcessRuntime, vm.viewModelScope)
                    ExpressiveSettingsDivider()
                    // remember keeps one PatchesSelectorScreenLambda2 instance across
                    // recompositions instead of building a new one each time, while the reset
                    // label is read from resources on every composition.
                    IntegerItem(null, preferencesManager.patcherProcessMemoryLimit, vm.viewModelScope, stringResource(R.string.reset_to_recommended), remember { PatchesSelectorScreenLambda2(25) })
                } else {
                    TextItem(null)
                }
                // This divider comes after either branch of the version check, so the collapse
                // rows are separated from the row above on every API level.
                ExpressiveSettingsDivider()
                BooleanItem(R.string.patcher_auto_collapse_steps, R.string.patcher_auto_collapse_steps_description, preferencesManager.autoCollapsePatcherSteps, vm.viewModelScope)
                ExpressiveSettingsDivider()
                BooleanItem(R.string.patch_selection_collapse_on_toggle, R.string.patch_selection_collapse_on_toggle_description, preferencesManager.collapsePatchActionsOnSelection, vm.viewModelScope)
            }
        }
    }
}
