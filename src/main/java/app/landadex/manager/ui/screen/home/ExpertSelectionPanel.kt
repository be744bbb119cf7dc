package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.Composable

/**
 * Advanced editing surface for the selected patches (expert mode).
 *
 * @param isOpen True when the panel is expanded.
 */
class ExpertSelectionPanel(
    /**
     * Final: toggling does not change this object, and a new panel must be built to show the new
     * state.
     */
    val isOpen: Boolean,
    val onToggle: () -> Unit,
    /** The panel for the source in view, or for none. */
    val content: @Composable (OpenSource?) -> Unit,
)
