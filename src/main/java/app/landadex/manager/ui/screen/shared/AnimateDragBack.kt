/*
 * Springs a drag offset back to 0 from rest; each animation frame sends dragBy the gap between the
 * animated value and offset's current value.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.runtime.MutableFloatState

suspend fun DragScope.animateDragBack(offset: MutableFloatState) {
    val startValue = offset.floatValue

    animate(
        initialValue = startValue,
        targetValue = 0f,
        initialVelocity = 0f,
        animationSpec = spring()
    ) { value, _ ->
        dragBy(value - offset.floatValue)
    }
}
