/*
 * Re-invokes the expandable surface with the captured title, content, modifier, icon and color
 * when the Compose runtime restarts this scope. The changed constructor argument is not stored, so
 * the flags passed on always come from updateChangedFlags(49). The runtime's second argument is
 * ignored. The modifier field is typed Modifier.Companion, so only the empty modifier can be
 * captured.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.tracing.Trace

/**
 * Restarts the expandable surface with the captured arguments on recomposition.
 */
class ExpertModeDialogSyntheticLambda24(
    private val title: String,
    private val content: ComposableLambdaImpl,
    private val modifier: Modifier.Companion,
    private val icon: ImageVector,
    private val color: Long,
    changed: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, changedArgument: Any?) {
        val impl = composer as ComposerImpl
        val updateChangedFlags = Updater.updateChangedFlags(49)
        val contentLambda = content
        val vector = icon
        val surfaceColor = color
        Trace.ExpandableSurface_V_9fs2A(title, contentLambda, modifier, vector, surfaceColor, impl, updateChangedFlags)
    }
}
