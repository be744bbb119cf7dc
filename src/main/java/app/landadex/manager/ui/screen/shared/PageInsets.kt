package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp

/**
 * Page geometry of a screen: top, bottom and horizontal insets.
 */
data class PageInsets(val top: Dp, val bottom: Dp, val horizontal: Dp) {
    /**
     * Padding for a vertical scrollbar inside content offset by these insets: top and [bottom] each grow by the
     * medium spacing. [bottom] defaults to this geometry's bottom.
     */
    fun scrollbarPadding(bottom: Dp = this.bottom): PaddingValues = PaddingValues(
        top = top + Defaults.spaceMedium,
        bottom = bottom + Defaults.spaceMedium,
    )
}
