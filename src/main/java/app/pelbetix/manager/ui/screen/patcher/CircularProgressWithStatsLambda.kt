/*
 * Saves a progress fraction, a current count, a maximum and a modifier. Invoking it repeats the
 * AaptManager.CircularProgressWithStats call with them.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import brut.util.AaptManager

internal class CircularProgressWithStatsLambda(
    private val progress: Float,
    private val current: Int,
    private val max: Int,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed argument is unused. Only the saved flags, with bit 0 forced on,
        // reach the call.
        val changed2 = Updater.updateChangedFlags(this.changed or 1)
        AaptManager.CircularProgressWithStats(progress, current, max, modifier, composer as ComposerImpl, changed2)
    }
}
