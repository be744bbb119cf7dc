@file:JvmName("DialogHeaderCollapseKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt

/**
 * The dialog-header fold, provided to the content of a dialog; null when none is provided.
 */
val LocalDialogHeaderCollapse =
    staticCompositionLocalOf<DialogHeaderCollapse?> { null }

/**
 * Drives [collapse] from the wrapped node's nested scrolling.
 */
fun Modifier.drivesHeaderCollapse(collapse: DialogHeaderCollapse): Modifier =
    nestedScroll(collapse.connection)

/**
 * Clips the node and shrinks it by what is folded away, sliding its content up out of view.
 */
fun Modifier.foldsWith(collapse: DialogHeaderCollapse): Modifier =
    clipToBounds().layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Reports the unfolded height, so the range always tracks the header's full size.
        collapse.measured(placeable.height)
        // With height 120 and folded 45.6, the result is 74. It never goes below 0.
        val height = (placeable.height - collapse.folded.roundToInt()).coerceAtLeast(0)
        // A negative y keeps the content's bottom edge in place, and the clip hides the top.
        layout(placeable.width, height) { placeable.place(0, height - placeable.height) }
    }

/**
 * Reports the node taller by what is folded away, keeping its content placed at the top.
 */
fun Modifier.holdsUnfoldedHeight(collapse: DialogHeaderCollapse): Modifier =
    layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // Adds back exactly what foldsWith removes, using the same rounding.
        layout(placeable.width, placeable.height + collapse.folded.roundToInt()) {
            placeable.place(0, 0)
        }
    }
