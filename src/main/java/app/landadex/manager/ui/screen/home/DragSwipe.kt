/*
 * Applies one drag delta to the swipe offset instantly, without animation.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun dragSwipe(
    offsetX: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
    actionThresholdPx: Float,
) {
    val newOffset = offsetX.value + dragAmount
    // With threshold 100, the offset stays within -150..150.
    offsetX.snapTo(newOffset.coerceIn(-actionThresholdPx * 1.5f, actionThresholdPx * 1.5f))
}
