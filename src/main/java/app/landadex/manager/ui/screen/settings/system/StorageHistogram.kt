/*
 * Draws a storage bar and a legend from the same filtered segment list, so the bar and the legend
 * always show the same set of segments. Each segment's width is its share of the filtered total,
 * passed to Row weights. The legend formats sizes with the context's byte formatter.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.util.formatBytes

/**
 * The storage breakdown: one bar split into the non-empty [segments] by size, and a legend line
 * per segment. While [loading], only an empty bar shows.
 */
@Composable
fun StorageHistogram(
    segments: List<StorageSegment>,
    loading: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Dropping zero-byte segments matters because Row weights must be greater than zero; a zero
    // weight would throw.
    val shown = if (loading) emptyList() else segments.filter { it.bytes > 0L }
    // Summed only over the shown segments, so the weights add up to 1. The division below never
    // runs when nothing is shown.
    val total = shown.sumOf { it.bytes }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium)) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(12.dp)
                .clip(Defaults.PillShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
        ) {
            // A segment's width is its byte share, for example 300 MB and 100 MB give weights 0.75
            // and 0.25.
            shown.forEach { segment ->
                Box(
                    Modifier
                        .weight(segment.bytes.toFloat() / total)
                        .fillMaxHeight()
                        .background(segment.color)
                )
            }
        }
        // Legend lines keep the input order of the segments, not their size order.
        shown.forEach { segment ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(10.dp).clip(CircleShape).background(segment.color))
                Text(segment.label, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                Text(context.formatBytes(segment.bytes), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
