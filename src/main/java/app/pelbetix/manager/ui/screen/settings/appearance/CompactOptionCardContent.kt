/*
 * Draws an option card's body as one centered row holding an icon and a one-line label, wrapped as
 * a composable function object that captures all inputs in its constructor. Calling invoke builds
 * the row. Selection switches the colors and font weight, and a disabled card draws both the icon
 * and the text at half alpha. The row merges its children for accessibility and reports selection
 * through one of two supplied strings.
 */
package app.pelbetix.manager.ui.screen.settings.appearance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Вміст картки CompactOptionCard: іконка та підпис в один рядок
 */
private class CompactOptionCardContent(
    private val selected: Boolean,
    private val selectedText: String,
    private val notSelectedText: String,
    private val enabled: Boolean,
    private val icon: ImageVector,
    private val label: String
) : @Composable () -> Unit {
    /**
     * Reads only constructor values, so showing a different selection or enabled state requires a
     * new instance.
     */
    @Composable
    override fun invoke() {
        // Fills the card and centers content both ways, so a short label sits in the middle rather
        // than at the start.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .semantics(mergeDescendants = true) {
                    // With descendants merged, the label and this state are read out as one
                    // element; for example selected = true announces selectedText, otherwise
                    // notSelectedText.
                    stateDescription = if (selected) selectedText else notSelectedText
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Вимкнена картка показується напівпрозорою
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = (if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.primary)
                    .copy(alpha = if (enabled) 1f else 0.5f)
            )
            Spacer(Modifier.width(8.dp))
            // One line with ellipsis keeps the row height fixed when a long label does not fit
            // beside the icon.
            Text(
                text = label,
                color = (if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface)
                    .copy(alpha = if (enabled) 1f else 0.5f),
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
