package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

val MarqueeVelocity = 30.dp
val MarqueePause = 1200.milliseconds

/**
 * Scrolls the horizontally-overflowing content to the end and back [iterations] times,
 * pausing at each edge. Pinned at the start while [enabled] is false, and jumps back
 * there as soon as it stops being enabled.
 */
@Composable
fun Modifier.marquee(
    enabled: Boolean = true,
    iterations: Int = 2,
): Modifier {
    val scroll = rememberScrollState()
    // Speed in pixels per second, following the current density.
    val speed = with(LocalDensity.current) { MarqueeVelocity.toPx() }

    // Re-key on the overflow width, not just `enabled`, so content that is measured
    // after scrolling started is picked up.
    val overflow = scroll.maxValue

    // A change to either key cancels any running animation and starts over.
    LaunchedEffect(enabled, overflow) {
        if (!enabled) {
            // Returns to the pinned start position when disabled.
            scroll.scrollTo(0)
            return@LaunchedEffect
        }

        val distance = scroll.maxValue
        // Content that fits has nothing to scroll.
        if (distance <= 0) return@LaunchedEffect

        // Pixels divided by pixels per second gives seconds. For example, 120 px at 60 px/s is
        // 2000 ms.
        val duration = ((distance / speed) * 1000).toInt()
        val spec = tween<Float>(duration, easing = LinearEasing)

        repeat(iterations) {
            delay(MarqueePause)
            scroll.animateScrollTo(distance, spec)
            delay(MarqueePause)
            scroll.animateScrollTo(0, spec)
        }
    }

    return if (enabled) this
        .horizontalScrollFade(scroll)
        // Driven only by the animation; the user can't drag it.
        .horizontalScroll(scroll, enabled = false)
    else this
}
