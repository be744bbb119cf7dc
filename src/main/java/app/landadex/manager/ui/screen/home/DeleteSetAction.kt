/*
 * Wraps the host's deleteSet as a one-argument function object, and each call passes the given
 * summary straight to the host.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Deletes a saved selection set. */
internal class DeleteSetAction(private val host: SelectionPanelHost) : (SelectionSetSummary) -> Unit {
    override fun invoke(summary: SelectionSetSummary) = host.deleteSet(summary)
}
