/*
 * Stores the title, content, modifier, icon and container color of an expandable surface and
 * replays them into BrutIO.ExpandableSurface_V_9fs2A each time it is invoked with a composer.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import brut.util.BrutIO

internal class ExpertModeExpandableLambda(
    private val title: String,
    private val content: ComposableLambdaImpl,
    private val modifier: Modifier.Companion,
    private val icon: ImageVector,
    private val containerColor: Long,
    changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Unlike the other wrappers here, the flags are built from the constant 0x31 instead of 1.
        // The container color is passed on as its raw Long.
        BrutIO.ExpandableSurface_V_9fs2A(
            title,
            content,
            modifier,
            icon,
            containerColor,
            composer as ComposerImpl?,
            Updater.updateChangedFlags(0x31),
        )
        return Unit
    }
}
