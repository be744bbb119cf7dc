/*
 * Acts on the installed-app view model, a callback and a Boolean Compose state, chosen by kind.
 * Kinds 0 and 1 guard the callback while an install runs: if isInstalling is true they only set
 * the state to true, otherwise they call the callback. Any other kind clears every piece of
 * in-flight install state and then calls the callback.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.ui.viewmodel.InstalledAppInfoViewModel

class InstalledAppInfoScreenKtInstalledAppInfoScreen18ExternalSyntheticLambda0(
    val viewModel: InstalledAppInfoViewModel,
    val function: () -> Unit,
    val state: MutableState<Boolean>,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                if (viewModel.isInstalling) {
                    state.value = true
                } else {
                    function()
                }
            }
            1 -> {
                if (viewModel.isInstalling) {
                    state.value = true
                } else {
                    function()
                }
            }
            else -> {
                // Abandons any pending install and resets the install state
                state.value = false
                // The pending external install goes to installerManager.cleanup before its
                // reference is set to null, because clearing it first would lose the handle.
                viewModel.pendingExternalInstall?.let { viewModel.installerManager.cleanup(it) }
                viewModel.pendingExternalInstall = null
                viewModel.pendingInternalInstallPackage = null
                viewModel.pendingSignatureMismatchPackage = null
                viewModel.signatureMismatchPackage = null
                // Each job is cancelled before its reference is dropped, so the coroutine stops
                // rather than running on unreferenced.
                viewModel.signatureMismatchUninstallJob?.cancel()
                viewModel.signatureMismatchUninstallJob = null
                viewModel.externalInstallTimeoutJob?.cancel()
                viewModel.internalInstallTimeoutJob?.cancel()
                viewModel.externalInstallBaseline = null
                viewModel.externalInstallStartTime = null
                viewModel.stopInstallProgressToasts()
                viewModel.installResult = null
                // After this reset, kinds 0 and 1 call their callback directly instead of setting
                // the state.
                viewModel.isInstalling = false
                function()
            }
        }
    }
}
