/*
 * Draws one pill-shaped placeholder bar in the theme's onSurface colour, at an alpha that swings
 * back and forth without end.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** A pulsing bar standing in for a line of text that is still loading; [width] is a fraction. */
@Composable
fun ShimmerText(width: Float, height: Dp, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "shimmer_text")
    // The alpha moves linearly from 0.12 to 0.28 over 800 ms and back, so one full cycle lasts
    // 1600 ms.
    val alpha by transition.animateFloat(
        initialValue = 0.12f,
        targetValue = 0.28f,
        animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing), RepeatMode.Reverse),
        label = "shimmer_text_alpha",
    )
    // width goes to fillMaxWidth, so 0.6 fills 60% of the width the parent allows. Each bar runs
    // its own transition, so bars composed at different times need not pulse in step.
    Box(
        modifier
            .fillMaxWidth(width)
            .height(height)
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = alpha), Defaults.PillShape)
    )
}
