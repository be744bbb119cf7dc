/*
 * Declares what a holder of a SelectionPanelController must provide: a package name, a
 * saved-selection flag, and operations on the current selection, on SelectionSetSummary sets and
 * on CopySelectionCandidate copies, some of them taking an Int bundle uid.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate

interface SelectionPanelHost {

    val panel: SelectionPanelController

    val setsPackageName: String

    val hasSavedSelection: Boolean

    fun resetToDefault(bundleUid: Int)

    fun restoreSaved()

    /**
     * Saves the current selection as a set named [name].
     */
    fun saveSet(name: String)

    fun applySet(summary: SelectionSetSummary)

    fun deleteSet(summary: SelectionSetSummary)

    fun renameSet(summary: SelectionSetSummary, name: String)

    fun loadCopyCandidates(bundleUid: Int)

    fun applyCopy(candidate: CopySelectionCandidate)
}
