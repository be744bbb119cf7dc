package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlin.jvm.internal.Ref

/**
 * A one-shot pulse each time [pulse] turns true: rises from 0 to [peak] over [fadeInMs]
 * ([easing]) and falls back to 0 over [fadeOutMs]. A [pulse] that is already true when first
 * composed does not pulse.
 */
@Composable
internal fun rememberCompletionPulse(
    pulse: Boolean,
    fadeInMs: Int,
    fadeOutMs: Int,
    peak: Float = 1f,
    easing: Easing = FastOutSlowInEasing,
): State<Float> {
    val value = remember { Animatable(0f) }
    val previous = remember { Ref.BooleanRef().apply { element = pulse } }
    LaunchedEffect(pulse) {
        val rose = pulse && !previous.element
        previous.element = pulse
        if (rose) animateCompletionPulse(value, peak, fadeInMs, easing, fadeOutMs)
    }
    return value.asState()
}
