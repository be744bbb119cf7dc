package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/**
 * Springs the smoothed X tilt back to the flat (0°) rest position.
 */
internal suspend fun animateTiltXReset(smoothTiltX: Animatable<Float, AnimationVector1D>) {
    // Default damping applies here, so the return to flat does not overshoot like the 0.5 spring
    // in animateTiltXTo.
    smoothTiltX.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            stiffness = 200f
        )
    )
}
