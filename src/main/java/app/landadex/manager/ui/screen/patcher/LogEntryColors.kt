/*
 * Holds the row background, badge background and text colors for one log entry.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.ui.graphics.Color

data class LogEntryColors(
    val rowBg: Color,
    val badgeBg: Color,
    val text: Color,
)
