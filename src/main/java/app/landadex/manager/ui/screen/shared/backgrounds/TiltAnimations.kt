/*
 * Animates the two smoothed tilt values toward a target offset in parallel. tiltAnimationsFor
 * opens a coroutineScope and launches one child per axis, and it returns only once both children
 * finish. Cancelling the caller cancels both animations.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun tiltAnimationsFor(
    offset: Offset,
    smoothTiltX: Animatable<Float, AnimationVector1D>,
    smoothTiltY: Animatable<Float, AnimationVector1D>
) {
    coroutineScope {
        launchTiltAnimations(smoothTiltX, offset, smoothTiltY)
    }
}

private fun CoroutineScope.launchTiltAnimations(
    smoothTiltX: Animatable<Float, AnimationVector1D>,
    target: Offset,
    smoothTiltY: Animatable<Float, AnimationVector1D>
) {
    // Each child receives the offset's whole packedValue rather than a single coordinate.
    launch { animateTiltXTo(smoothTiltX, target.packedValue) }
    launch { animateTiltYTo(smoothTiltY, target.packedValue) }
}
