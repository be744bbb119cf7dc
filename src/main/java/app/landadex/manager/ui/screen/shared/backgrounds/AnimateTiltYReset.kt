package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/**
 * Symmetric to [animateTiltXReset]: springs the smoothed Y tilt back to the
 * flat (0°) rest position.
 */
internal suspend fun animateTiltYReset(smoothTiltY: Animatable<Float, AnimationVector1D>) {
    // Uses the same stiffness as animateTiltYTo, but with default damping, so it returns to flat
    // without overshoot.
    smoothTiltY.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            stiffness = 200f
        )
    )
}
