/*
 * Chooses between two card designs from one integer and forwards the same six arguments unchanged
 * to whichever it picks, packaged as a composable function object.
 */
package app.pelbetix.manager.ui.screen.settings.appearance

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Повторний виклик ModernIconOptionCard (kind == 0) або CompactOptionCard з тими самими аргументами
 */
private class OptionCardContent(
    private val kind: Int,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    private val icon: ImageVector,
    private val label: String,
    private val modifier: Modifier,
    private val enabled: Boolean
) : @Composable () -> Unit {
    /**
     * Each invocation re-reads the captured fields, so switching design means constructing a new
     * instance with a different kind.
     */
    @Composable
    override fun invoke() {
        // Only exactly 0 selects the modern icon card; any other kind, such as 1 or -1, falls
        // through to the compact card.
        when (kind) {
            0 -> ModernIconOptionCard(
                selected = selected,
                onClick = onClick,
                icon = icon,
                label = label,
                modifier = modifier,
                enabled = enabled
            )
            else -> CompactOptionCard(
                selected = selected,
                onClick = onClick,
                icon = icon,
                label = label,
                modifier = modifier,
                enabled = enabled
            )
        }
    }
}
