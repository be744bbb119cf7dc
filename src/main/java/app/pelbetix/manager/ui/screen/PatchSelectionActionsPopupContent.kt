/*
 * Draws the popup body for patch selection actions: a blurred radial glow in the primary colour
 * and a translucent surface tint, stacked under a right-aligned column of one or two rows of
 * action chips, with clicks from both rows going to the same onActionClick callback.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
private fun PatchSelectionActionsPopupContent(
    firstRow: List<Any?>,
    secondRow: List<Any?>,
    onActionClick: (Any) -> Unit,
    glowRadiusPx: Float,
) {
    // Children draw in order, so the glow sits lowest, the tint over it and the chips on top; the
    // two matchParentSize layers take their size from the column and do not enlarge the Box.
    Box(modifier = Modifier) {
        // Blurred glow behind the action rows
        Box(
            modifier = Modifier
                .matchParentSize()
                .blur(radius = 26.dp)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.18f),
                            Color.Transparent,
                        ),
                        radius = glowRadiusPx,
                    )
                )
        )
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.22f),
                    shape = RectangleShape,
                )
        )
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ActionChipRow(items = firstRow, onActionClick = onActionClick)
            // An empty second row is left out entirely, so spacedBy adds no 8.dp gap below the
            // first row.
            if (secondRow.isNotEmpty()) {
                ActionChipRow(items = secondRow, onActionClick = onActionClick)
            }
        }
    }
}
