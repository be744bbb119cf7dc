/*
 * Shows a waiting state as a column: a logo that scales up and down without end, a caption under
 * it, and up to two optional lines of text. One infinite transition drives the scale, which the
 * logo's modifier reads; nothing else in the column animates.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's logo pulsing while something runs, over [caption]; [title] (e.g. the app being
 * installed) and [subtitle] (e.g. its position in a queue) follow when given.
 */
@Composable
fun PulsingLogoWithCaption(
    caption: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    logoSize: Dp = 96.dp,
    spacing: Dp = 16.dp,
) {
    // The transition runs while this composable stays in composition and stops when it leaves; the
    // label only names it in animation tooling.
    val transition = rememberInfiniteTransition(label = "pulsing_logo")
    // The scale goes from 0.9 to 1.05 over 900 ms and then reverses, so one full pulse (grow and
    // shrink) takes 1800 ms.
    val scale by transition.animateFloat(
        initialValue = 0.9f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "pulsing_logo_scale",
    )
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        LandadexLauncherLogo(Modifier.size(logoSize).scale(scale))
        Text(caption, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        // A null title or subtitle adds no Text at all, so spacedBy adds no gap for it either.
        title?.let { Text(it, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center) }
        subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center) }
    }
}
