package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

// Horizontal padding on both sides, `bottom` below the last item, and `top` plus `extraTop` above
// the first item.
internal class ListContentPadding(
    private val horizontal: Dp,
    private val top: Dp,
    private val bottom: Dp,
    private val extraTop: () -> Dp,
) : PaddingValues {
    /**
     * extraTop is called on every read, so a changed value applies without a new instance.
     */
    override fun calculateTopPadding(): Dp = top + extraTop()
    override fun calculateBottomPadding(): Dp = bottom
    /**
     * Left and right are equal, so layout direction never changes the result.
     */
    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp = horizontal
    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp = horizontal
}
