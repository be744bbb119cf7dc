/*
 * Composes one of two confirm-and-dismiss dialogs, passing both texts and both callbacks through
 * unchanged. classId 0 calls BrutIO.UnsupportedVersionWarningDialog with flag value 1, and any
 * other classId calls DrawableUtils.DeleteConfirmationDialog with 385. The composer is cast inside
 * each branch, so an argument that is not a ComposerImpl throws there.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import brut.util.BrutIO

import coil.util.DrawableUtils

class HomeDialogsLambda17(
    val primaryText: String,
    val secondaryText: String,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    changed: Int,
    // Selects which dialog is composed
    val classId: Int
) : Function2<Any?, Any?, Unit> {

    override operator fun invoke(composer: Any?, changed: Any?) {

        when (classId) {
            0 -> {
                val compose: ComposerImpl = composer as ComposerImpl
                BrutIO.UnsupportedVersionWarningDialog(
                    primaryText, secondaryText, onConfirm, onDismiss, compose, Updater.updateChangedFlags(1))
            }


            else -> {
                val compose: ComposerImpl = composer as ComposerImpl
                DrawableUtils.DeleteConfirmationDialog(
                    primaryText, secondaryText, onConfirm,  onDismiss, compose, Updater.updateChangedFlags(385))
            }
        }
        return Unit
    }


}
