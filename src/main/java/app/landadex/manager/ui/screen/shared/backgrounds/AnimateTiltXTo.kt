package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/**
 * Springs the smoothed X tilt toward the raw target tilt from the packed
 * [targetTilt] vector.
 *
 * Extracts the X component (high 32 bits) of the packed tilt vector and
 * animates [smoothTiltX] toward it with a spring (stiffness 200, damping 0.5).
 *
 * @param targetTilt Packed 2D tilt vector, X in the high 32 bits.
 */
internal suspend fun animateTiltXTo(
    smoothTiltX: Animatable<Float, AnimationVector1D>,
    targetTilt: Long
) {
    // Shifting and then calling toInt keeps exactly the high 32 bits. fromBits reads them as a
    // float's bit pattern rather than converting the number.
    val targetX = Float.fromBits((targetTilt shr 32).toInt())

    smoothTiltX.animateTo(
        targetValue = targetX,
        animationSpec = spring(
            stiffness = 200f,
            dampingRatio = 0.5f
        )
    )
}
