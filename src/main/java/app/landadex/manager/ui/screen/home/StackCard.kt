package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs

/** One swipeable card in the stack. The [key] never changes, while [alert] can be rebound
 *  to another alert. */
private class StackCard(initial: HomeAlert, presenceFraction: Float) {
    val key = initial.key
    var alert by mutableStateOf(initial)
    val presence = Animatable(presenceFraction)
    val swipe = AnchoredDraggableState(SwipeAnchor.Rest)
    var width by mutableIntStateOf(0)
    var gone by mutableStateOf(false)

    /**
     * Reads 0 while the swipe offset is NaN, before anchors exist.
     */
    val offset: Float get() { val v = swipe.offset; return if (v.isNaN()) 0f else v }
    /**
     * Swiped fraction in 0..1, and 0 until width is known; 150px of 300px gives 0.5.
     */
    val swiped: Float get() = if (width > 0) (abs(offset) / width).coerceAtMost(1f) else 0f
}
