/*
 * Draws a placeholder list card: a pulsing 40 dp square where the icon goes and a column of
 * pulsing bars standing in for the text.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A [CompactListCard] standing in for one still loading: an icon and [rows] lines of text. */
@Composable
fun ShimmerCompactListCard(rows: Int, modifier: Modifier = Modifier) {
    CompactListCard(onClick = null, modifier = modifier) {
        ShimmerText(width = 1f, height = 40.dp, modifier = Modifier.size(40.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)) {
            // The first bar covers 60% of the width and each later one 40%; a rows value of 0
            // leaves the column empty.
            repeat(rows) { row -> ShimmerText(width = if (row == 0) 0.6f else 0.4f, height = 12.dp) }
        }
    }
}
