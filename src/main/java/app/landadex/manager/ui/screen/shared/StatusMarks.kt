package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Chevron_right

/**
 * A wavy ring showing [progress] (0 to 1) as it goes, or turning while it is not known (null), in
 * waves [wavelength] long.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun WavyProgressRing(
    progress: (() -> Float)?,
    wavelength: Dp,
    modifier: Modifier = Modifier,
    color: Color? = null,
    strokeWidth: Dp = 4.dp,
) {
    val tint = color ?: MaterialTheme.colorScheme.primary
    val stroke = with(LocalDensity.current) { Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round) }
    if (progress != null) {
        CircularWavyProgressIndicator(
            progress = progress,
            modifier = modifier,
            color = tint,
            stroke = stroke,
            trackStroke = stroke,
            wavelength = wavelength,
        )
    } else {
        CircularWavyProgressIndicator(
            modifier = modifier,
            color = tint,
            stroke = stroke,
            trackStroke = stroke,
            wavelength = wavelength,
        )
    }
}

/** A small pill with a count (or short [text]) in [tone]; a new [key] crossfades it. */
@Composable
fun CounterBadge(text: String, modifier: Modifier = Modifier, tone: SemanticTone = SemanticTone.Primary, key: Any? = text) {
    AnimatedContent(targetState = key to text, modifier = modifier, label = "counter_badge") { (_, shown) ->
        StatusBadge(shown, tone = tone)
    }
}

/** The chevron at the end of a row that opens something. */
@Composable
fun ForwardChevronIcon(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = MaterialTheme.colorScheme.onSurfaceVariant) {
    Icon(MaterialSymbols.Rounded.Chevron_right.autoMirrored, contentDescription = null, modifier = modifier.size(size), tint = tint)
}
