package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/**
 * Pulses [pulse] from 0 up to [peak] ([riseEasing]) and back to 0.
 *
 * Snaps to 0, animates up over [riseMillis], then back to 0 over [fallMillis].
 */
internal suspend fun animateCompletionPulse(
    pulse: Animatable<Float, AnimationVector1D>,
    peak: Float,
    riseMillis: Int,
    riseEasing: Easing,
    fallMillis: Int
) {
    // Snapping first makes every pulse start from 0, even if an earlier pulse stopped partway.
    pulse.snapTo(0f)

    pulse.animateTo(
        targetValue = peak,
        animationSpec = tween(
            durationMillis = riseMillis,
            easing = riseEasing
        )
    )

    // The fall always uses FastOutSlowInEasing; only the rise easing is configurable.
    pulse.animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = fallMillis,
            easing = FastOutSlowInEasing
        )
    )
}
