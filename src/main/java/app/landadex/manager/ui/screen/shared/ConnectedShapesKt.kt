@file:JvmName("ConnectedShapesKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

/**
 * The tight corner radius to apply to the adjacent inner edges in a [ConnectedShapes] system.
 * Check [ConnectedShapes] for more info.
 */
val InnerCorner = CornerSize(4.dp)

/** Animates the corners towards [shape] whenever it changes and returns the current shape. */
@Composable
fun animateCornersAsState(shape: CornerBasedShape): CornerBasedShape {
    // The initial shape is used only on first composition. Later changes reach the corners through
    // the effect below.
    val animatedShape = remember { AnimatedCorners(shape = shape) }

    // Keyed on shape, so a new shape cancels the running animation and starts another.
    LaunchedEffect(shape) {
        animatedShape.animateTo(shape)
    }

    return animatedShape.shape
}
