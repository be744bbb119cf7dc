package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import brut.util.BrutIO

import coil.util.DrawableUtils

class HomeDialogsLambda14(
    val primaryText: String,
    val secondaryText: String,
    val onDismiss: () -> Unit,
    changed: Int,
    // Selects which dialog is composed
    val classId: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * The second argument is never read.
     */
    override operator fun invoke(composer: Any?, changed: Any?) {
        val compose: ComposerImpl = composer as ComposerImpl

        // classId 0 shows the wrong-package dialog. Every other value composes
        // LandadexDialogWithLinks with the same texts and callback.
        when (classId) {

        0 -> {
            BrutIO.WrongPackageDialog(
                primaryText, secondaryText, onDismiss, compose,
                Updater.updateChangedFlags(1))
        }
        else -> {
           DrawableUtils.LandadexDialogWithLinks(primaryText, secondaryText, onDismiss, compose, Updater.updateChangedFlags(385))
           }
        }
        return Unit
    }
}
