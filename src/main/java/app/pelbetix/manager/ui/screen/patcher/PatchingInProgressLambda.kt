/*
 * Saves the progress, a pair of counts whose second value may be null, the view model, an enabled
 * flag and two callbacks. Invoking it repeats the AaptManager.PatchingInProgress call with them.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.pelbetix.manager.ui.viewmodel.PatcherViewModel

import brut.util.AaptManager

internal class PatchingInProgressLambda(
    private val progress: Float,
    private val pair: Pair<Int, Int?>,
    private val model: PatcherViewModel,
    private val enabled: Boolean,
    private val onStart: () -> Unit,
    private val onFinish: () -> Unit,
    changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The constructor's changed parameter is never stored, and invoke ignores its own changed
        // value. The call therefore always receives the flags derived from 1.
        val changed2 = Updater.updateChangedFlags(1)
        AaptManager.PatchingInProgress(progress, pair, model, enabled, onStart, onFinish, composer as ComposerImpl, changed2)
    }
}
