/*
 * Captures every argument of a color preset item and replays them into
 * BrutIO.ColorPresetItem_0HqY7hA each time it is invoked with a composer, so the item can be
 * rendered again from a stored function object.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import brut.util.BrutIO

internal class ExpertModeColorPresetLambda(
    private val label: String,
    private val subtitle: String,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val expanded: Boolean,
    private val startPadding: Float,
    private val endPadding: Float,
    private val spacing: Float,
    private val onClick: () -> Unit,
    private val flags: Int,
    private val index: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The stored flags are OR-ed with 1 before Updater.updateChangedFlags, so bit 0 is always
        // set: flags 0x6 becomes 0x7. The index goes through unchanged, and a composer that is
        // null or not a ComposerImpl makes the cast throw.
        BrutIO.ColorPresetItem_0HqY7hA(
            label,
            subtitle,
            enabled,
            selected,
            expanded,
            startPadding,
            endPadding,
            spacing,
            onClick,
            composer as ComposerImpl,
            Updater.updateChangedFlags(flags or 1),
            index,
        )
        return Unit
    }
}
