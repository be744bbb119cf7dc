/*
 * Wraps a slider supplied by the caller in a settings card that cannot be clicked, and registers
 * the card with SearchableSetting. The texts and the slider are stacked in one column, and the two
 * end labels sit on a row spread to opposite edges.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A settings card around a [slider]: the chosen value as [title] over its [description], the
 * [minLabel] and [maxLabel] under the ends of the slider, and [details] below.
 */
@Composable
fun SettingsSliderCard(
    title: String,
    description: String,
    minLabel: String,
    maxLabel: String,
    slider: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    details: @Composable () -> Unit = {},
) {
    // Only the description goes to the search; the title, which shows the chosen value, is left
    // out.
    SearchableSetting(listOf(description)) {
        // A null onClick selects the non-clickable Surface in SettingsItemCard.
        SettingsItemCard(onClick = null, modifier = modifier) {
            Column(
                Modifier.fillMaxWidth().padding(Defaults.SpaceLarge),
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
            ) {
                Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
                Text(description, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                slider()
                // SpaceBetween pushes minLabel to the start and maxLabel to the end, under the
                // ends of the slider.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(minLabel, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(maxLabel, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // The default empty details emits nothing, so the column then ends at the labels.
                details()
            }
        }
    }
}
