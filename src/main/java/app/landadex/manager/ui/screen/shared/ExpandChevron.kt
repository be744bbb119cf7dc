/*
 * Turns a downward chevron half a turn while expanded, to 180 degrees, or back to 0. The angle is
 * always animated, but that animated angle is applied only when animated is true; otherwise the
 * icon jumps straight to the target.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Expand_more

/** A chevron pointing down, turned up while [expanded]; the turn animates when [animated]. */
@Composable
fun ExpandChevron(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    animated: Boolean = false,
) {
    val target = if (expanded) 180f else 0f
    // The animation keeps tracking the target even while it is unused.
    val rotation by animateFloatAsState(target, label = "expand_chevron")
    Icon(
        imageVector = MaterialSymbols.Rounded.Expand_more,
        contentDescription = null,
        modifier = modifier.rotate(if (animated) rotation else target),
    )
}
