/*
 * Wraps the host's renameSet as a two-argument function object, and passes the summary and the new
 * name through in that order.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Renames a saved selection set. */
internal class RenameSetAction(private val host: SelectionPanelHost) : (SelectionSetSummary, String) -> Unit {
    override fun invoke(summary: SelectionSetSummary, newName: String) = host.renameSet(summary, newName)
}
