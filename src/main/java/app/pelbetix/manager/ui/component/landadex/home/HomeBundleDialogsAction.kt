/*
 * Adapts one of three dialogs, picked by classId, into a two-argument lambda that passes on the
 * stored value and both callbacks.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.room.util.DBUtil
import androidx.work.OperationKt

class HomeBundleDialogsAction(
    private val value: String,
    private val onSelect: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val classId: Int
) : (Any?, Any?) -> Any {
    /**
     * The first argument is cast to ComposerImpl, so it must be the active composer; any classId
     * other than 0 and 1 reaches the last dialog.
     */
    override fun invoke(p1: Any?, p2: Any?): Any =
        when (classId) {
            0 -> HomeBundleDialogsKt.LandadexRenameBundleDialog(Updater.updateChangedFlags(1), p1 as ComposerImpl, value, onDismiss, onSelect)
            1 -> OperationKt.LanguagePickerDialog(Updater.updateChangedFlags(385), p1 as ComposerImpl, value, onDismiss, onSelect)
            else -> DBUtil.ExportNameFormatDialog(Updater.updateChangedFlags(1), p1 as ComposerImpl, value, onDismiss, onSelect)
        }
}
