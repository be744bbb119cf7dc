/*
 * Handles a long press on a source card and can be passed wherever a () -> Unit is expected. It
 * gives long-press haptic feedback, then toggles this card's selection if selection mode is
 * active, or otherwise starts selection with this bundle's uid.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.landadex.manager.domain.bundles.PatchBundleSource

class SourceCardSelectOnLongPress(
    private val haptic: HapticFeedback,
    private val pageState: SourcesPageState,
    private val toggleSelected: () -> Unit,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    override operator fun invoke() {
        onLongPress()
    }

    fun onLongPress() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        if (pageState.isSelecting) {
            toggleSelected()
        } else {
            pageState.startSelection(bundle.uid)
        }
    }
}
