/*
 * Suspending action that resets all selections through the settings view model, then switches the
 * confirmation flag off.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.viewmodel.SettingsViewModel

import kotlinx.coroutines.CoroutineScope

internal class ResetAllSelectionsAction(
    private val settingsViewModel: SettingsViewModel,
    private val showResetAllConfirmation: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        settingsViewModel.resetAllSelections()
        // Cleared only after the reset returns; if it throws, the flag stays true.
        showResetAllConfirmation.value = false
    }
}
