/*
 * Wraps the host's applySet as a one-argument function object, so a saved set summary can be
 * handed to callbacks.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Applies a saved selection set. */
internal class ApplySetAction(private val host: SelectionPanelHost) : (SelectionSetSummary) -> Unit {
    override fun invoke(summary: SelectionSetSummary) = host.applySet(summary)
}
