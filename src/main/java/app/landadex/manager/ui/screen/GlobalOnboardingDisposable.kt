/*
 * Compose calls dispose when the effect leaves composition or its keys change. Dispose then resets
 * seven navigation and scroll callbacks on the shared onboarding state, but leaves the source
 * callbacks and all element bounds unchanged.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import app.landadex.manager.ui.screen.home.GlobalOnboardingState

/**
 * Clears the global onboarding navigation and scroll callbacks when the effect is disposed.
 */
class GlobalOnboardingDisposable(
    private val globalOnboardingState: GlobalOnboardingState?,
) : DisposableEffectResult {
    override fun dispose() {
        // With a null state, dispose does nothing.
        globalOnboardingState?.let { state ->
            state.onNavigateToAppearanceTab = null
            state.onNavigateToSystemTab = null
            state.onScrollToThemeSelector = null
            state.onScrollToExpertMode = null
            state.onScrollToInstaller = null
            state.onScrollToProcessRuntime = null
            state.onScrollToFilePicker = null
        }
    }
}
