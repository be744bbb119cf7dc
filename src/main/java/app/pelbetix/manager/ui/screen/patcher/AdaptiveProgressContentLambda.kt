/*
 * Stores the arguments of one AdaptiveProgressContent call so that the call can be repeated later.
 * Invoking it with a composer calls AaptManager.AdaptiveProgressContent again with the saved
 * window size, index, weight, item bounds, expanded flag and view model.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.pelbetix.manager.ui.screen.shared.WindowSize
import app.pelbetix.manager.ui.viewmodel.PatcherViewModel

import brut.util.AaptManager

internal class AdaptiveProgressContentLambda(
    private val size: WindowSize,
    private val index: Int,
    private val weight: Float,
    private val minItems: Int,
    private val maxItems: Int,
    private val expanded: Boolean,
    private val model: PatcherViewModel,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed value passed to invoke is ignored. The flags saved at construction are used
        // instead, with their lowest bit set, and are then run through Updater.updateChangedFlags.
        val changed2 = Updater.updateChangedFlags(this.changed or 1)
        AaptManager.AdaptiveProgressContent(size, index, weight, minItems, maxItems, expanded, model, composer as ComposerImpl, changed2)
    }
}
