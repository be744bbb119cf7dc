package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/**
 * See [animateTiltXTo] — symmetric; uses the low 32 bits (Y component) of
 * the packed [targetTilt] vector instead.
 */
internal suspend fun animateTiltYTo(
    smoothTiltY: Animatable<Float, AnimationVector1D>,
    targetTilt: Long
) {
    // The mask keeps only the low 32 bits. fromBits then reads that bit pattern as a float,
    // including its sign bit.
    val targetY = Float.fromBits((targetTilt and 0xFFFFFFFFL).toInt())

    smoothTiltY.animateTo(
        targetValue = targetY,
        animationSpec = spring(
            stiffness = 200f,
            dampingRatio = 0.5f
        )
    )
}
