/*
 * Lays out every BackgroundType entry, in enum order, as a grid of icon cards split into rows of
 * `columns` cards, and reports a tapped entry through `onBackgroundSelected`. The caller owns the
 * selection: the card whose entry equals `selectedBackground` is passed as selected, and nothing
 * is stored here.
 */
package app.pelbetix.manager.ui.screen.settings.appearance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AcUnit
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material.icons.outlined.Grid3x3
import androidx.compose.material.icons.outlined.Pentagon
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.screen.shared.BackgroundType

/**
 * `columns` must be at least 1, because `chunked` throws IllegalArgumentException for a size of
 * zero or less.
 */
@Composable
private fun BackgroundSelectorContent(
    columns: Int, selectedBackground: BackgroundType, onBackgroundSelected: (BackgroundType) -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // For example, with the seven entries mapped below and `columns = 3`, `chunked` yields
        // rows of 3, 3 and 1 entries.
        BackgroundType.entries.chunked(columns).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { bg ->
                    val icon = when (bg) {
                        // This `when` has no else branch, so it must cover every enum entry; a new
                        // BackgroundType will not compile until it is given an icon here.
                        BackgroundType.DEFAULT -> Icons.Outlined.Circle
                        BackgroundType.RADIALBLOB -> Icons.Outlined.RadioButtonUnchecked
                        BackgroundType.VIGNETTERECT -> Icons.Outlined.Grid3x3
                        BackgroundType.WAVERIBBONS -> Icons.Outlined.AutoAwesome
                        BackgroundType.CUSTOM -> Icons.Outlined.Pentagon
                        BackgroundType.THEMEVIGNETTE -> Icons.Outlined.AcUnit
                        BackgroundType.NONE -> Icons.Outlined.VisibilityOff
                    }
                    // Each card takes weight 1f, so the row's width is split equally among the
                    // cards and the trailing spacers.
                    ModernIconOptionCard(
                        selected = selectedBackground == bg,
                        onClick = { onBackgroundSelected(bg) },
                        icon = icon,
                        label = stringResource(bg.displayNameResId),
                        modifier = Modifier.weight(1f),
                        false
                    )
                }
                // Pad an incomplete last row so the cards keep the same width
                repeat(columns - row.size) {
                    // In the 3-column example, the last row of 1 card gets 2 spacers, so that card
                    // still takes one third of the width.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
