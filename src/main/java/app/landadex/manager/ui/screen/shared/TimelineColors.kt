package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color

/**
 * Colors for the timeline composables.
 */
class TimelineColors(
    val rail: Color,
    val accent: Color,
    val halo: Color,
    val muted: Color,
)
