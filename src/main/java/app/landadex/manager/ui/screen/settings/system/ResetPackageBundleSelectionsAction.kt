/*
 * Suspending action that resets one package's selections within one bundle, then clears the shared
 * reset target.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.viewmodel.SettingsViewModel

import kotlinx.coroutines.CoroutineScope

internal class ResetPackageBundleSelectionsAction(
    private val settingsViewModel: SettingsViewModel,
    private val target: ResetTarget,
    private val resetTarget: MutableState<ResetTarget?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException unless target is a PackageBundle; it also smart-casts
        // target for the bundleUid read.
        settingsViewModel.resetSelectionsForPackageBundle(
            (target as ResetTarget.PackageBundle).packageName,
            target.bundleUid,
        )
        resetTarget.value = null
    }
}
