package app.landadex.manager.ui.screen.patcher

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * The usage panel's text/graph sizes.
 */
data class UsageMetrics(
    val graphHeight: Dp,
    val headlineSize: TextUnit,
    val itemSpacing: Dp
)
