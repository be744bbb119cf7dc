package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/**
 * Shared onboarding state for the global tutorial: navigation callbacks and element bounds.
 */
class GlobalOnboardingState {
    // Callbacks for navigation and scrolling
    var onNavigateToAppearanceTab: (() -> Unit)? = null
    /**
     * Callbacks are plain fields, not snapshot state, so assigning one never triggers
     * recomposition. Null means no screen has registered a handler, so invoke them null-safely.
     */
    var onNavigateToSystemTab: (() -> Unit)? = null
    var onScrollToThemeSelector: (() -> Unit)? = null
    var onScrollToExpertMode: (() -> Unit)? = null
    var onScrollToInstaller: (() -> Unit)? = null
    var onScrollToProcessRuntime: (() -> Unit)? = null
    var onScrollToFilePicker: (() -> Unit)? = null

    // Callbacks for scrolling within the sources
    var onScrollToFirstSource: (() -> Unit)? = null
    var onScrollToPrerelease: (() -> Unit)? = null

    // Element bounds for the sources
    var sourcesPatchesBounds: Rect? by mutableStateOf(null)
    var sourcesVersionBounds: Rect? by mutableStateOf(null)
    var sourcesPrereleaseBounds: Rect? by mutableStateOf(null)

    // Flag to indicate bundle sheet onboarding is active
    var sheetOnboardingActive: Boolean by mutableStateOf(false)

    // Element bounds for the settings tabs and sections
    var appearanceTabBounds: Rect? by mutableStateOf(null)
    var themeSelectorBounds: Rect? by mutableStateOf(null)
    var expertModeBounds: Rect? by mutableStateOf(null)
    var systemTabBounds: Rect? by mutableStateOf(null)
    var installerSectionBounds: Rect? by mutableStateOf(null)
    var processRuntimeBounds: Rect? by mutableStateOf(null)
    var filePickerBounds: Rect? by mutableStateOf(null)
}
