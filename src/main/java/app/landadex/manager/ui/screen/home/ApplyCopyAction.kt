/*
 * Wraps the host's applyCopy as a one-argument function object, so it can be passed where a
 * callback is expected.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.screen.shared.CopySelectionCandidate
import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Applies a copy candidate's selection. */
internal class ApplyCopyAction(private val host: SelectionPanelHost) : (CopySelectionCandidate) -> Unit {
    override fun invoke(candidate: CopySelectionCandidate) = host.applyCopy(candidate)
}
