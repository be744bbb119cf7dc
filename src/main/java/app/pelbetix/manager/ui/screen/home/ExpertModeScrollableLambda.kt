/*
 * Replays a scrollable instruction's label, modifier and padding into
 * BrutIO.ScrollableInstruction_6a0pyJM each time it is invoked with a composer.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import brut.util.BrutIO

internal class ExpertModeScrollableLambda(
    private val label: String,
    private val modifier: Modifier.Companion,
    private val padding: Float,
    private val changedFlags: Int,
    private val index: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // changedFlags is OR-ed with 1 before updateChangedFlags, so 0x30 becomes 0x31. The index
        // goes through unchanged, and a null composer makes the cast throw.
        BrutIO.ScrollableInstruction_6a0pyJM(
            label,
            modifier,
            padding,
            composer as ComposerImpl,
            Updater.updateChangedFlags(changedFlags or 1),
            index,
        )
        return Unit
    }
}
