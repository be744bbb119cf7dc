package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.unit.Dp

/**
 * Sizes for a notice: its paddings, icon size and spacing between items.
 */
data class NoticeMetrics(
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val iconSize: Dp,
    val itemSpacing: Dp,
)
