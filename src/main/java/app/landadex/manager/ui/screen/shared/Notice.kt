/*
 * Renders an inline notice as a full-width rounded row. Its background and content colours come
 * from a SemanticTone, and its padding, icon size and spacing come from the chosen NoticeDensity.
 * The icon is optional and decorative, the message takes the width left over, and an optional text
 * button at the end runs the action's callback.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** How much room a [Notice] takes. */
enum class NoticeDensity(val metrics: NoticeMetrics) {
    /**
     * Compact is 4 dp smaller than Regular in each of the four measures.
     */
    Regular(NoticeMetrics(horizontalPadding = 16.dp, verticalPadding = 12.dp, iconSize = 24.dp, itemSpacing = 12.dp)),
    Compact(NoticeMetrics(horizontalPadding = 12.dp, verticalPadding = 8.dp, iconSize = 20.dp, itemSpacing = 8.dp)),
}

/** A tinted box with an icon and a message, and optionally an [action]. */
@Composable
fun Notice(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    tone: SemanticTone = SemanticTone.Neutral,
    density: NoticeDensity = NoticeDensity.Regular,
    action: NoticeAction? = null,
) {
    val metrics = density.metrics
    // The clip comes before the background, so the tone's fill follows the rounded corners. The
    // padding comes after both, so it sits inside the fill.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Defaults.CornerMedium))
            .background(tone.container)
            .padding(horizontal = metrics.horizontalPadding, vertical = metrics.verticalPadding),
        horizontalArrangement = Arrangement.spacedBy(metrics.itemSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no content description on the icon, screen readers announce only the message and
        // the action.
        if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(metrics.iconSize), tint = tone.content)
        Column(Modifier.weight(1f)) {
            Text(text, style = MaterialTheme.typography.bodyMedium, color = tone.content)
        }
        action?.let {
            // The button text uses the tone's content colour instead of the button's default, so
            // it matches the message.
            TextButton(onClick = { it.onClick.invoke() }) { Text(it.text, color = tone.content) }
        }
    }
}
