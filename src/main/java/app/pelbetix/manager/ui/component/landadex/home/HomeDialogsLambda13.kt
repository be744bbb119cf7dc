/*
 * Composes one of two dialogs when invoked as a composable lambda whose first argument is the
 * composer; the second argument is ignored. classId 0 passes show, onConfirm and onDismiss to
 * BrutIO.DownloadInstructionsDialog with flag value 1, and every other classId passes them to
 * GraphemeClusterSegmentFinderApi29.UninstallConfirmDialog with 385.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.text.android.selection.GraphemeClusterSegmentFinderApi29

import brut.util.BrutIO

class HomeDialogsLambda13(
    val show: Boolean,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    changed: Int,
    // Selects which dialog is composed
    val classId: Int
) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(composer: Any?, it: Any?) {
        // The first argument must be a ComposerImpl; null or any other type makes this cast throw
        // before any dialog is composed.
        val compose: ComposerImpl = composer as ComposerImpl
        when (classId) {
            0 -> {
                BrutIO.DownloadInstructionsDialog(
                    show,
                    onConfirm,
                    onDismiss,
                    compose,
                    Updater.updateChangedFlags(1)
                )
            }

            // classId 1 and the else branch make the same call, so any value other than 0 shows
            // the uninstall dialog.
            1 -> {
                GraphemeClusterSegmentFinderApi29.UninstallConfirmDialog(
                    show,
                    onConfirm,
                    onDismiss,
                    compose,
                    Updater.updateChangedFlags(385)
                )
            }

            else -> {
                GraphemeClusterSegmentFinderApi29.UninstallConfirmDialog(
                    show,
                    onConfirm,
                    onDismiss,
                    compose,
                    Updater.updateChangedFlags(385)
                )
            }
        }
        return Unit
    }
}
