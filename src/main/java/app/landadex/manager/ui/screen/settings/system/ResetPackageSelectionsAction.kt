/*
 * Suspending action that resets every selection of one package, then sets the shared reset target
 * back to null.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.viewmodel.SettingsViewModel

import kotlinx.coroutines.CoroutineScope

internal class ResetPackageSelectionsAction(
    private val settingsViewModel: SettingsViewModel,
    private val target: ResetTarget,
    private val resetTarget: MutableState<ResetTarget?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Throws ClassCastException unless target is a ResetTarget.Package.
        settingsViewModel.resetSelectionsForPackage((target as ResetTarget.Package).packageName)
        resetTarget.value = null
    }
}
