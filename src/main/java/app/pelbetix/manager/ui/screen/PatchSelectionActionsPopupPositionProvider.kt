/*
 * Positions a popup beside its anchor. Horizontally, it aligns the popup with the anchor's end
 * edge for the layout direction and clamps it inside the window. Vertically, it places the popup
 * below the anchor if it fits, otherwise above, otherwise against the window's bottom.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class PatchSelectionActionsPopupPositionProvider(
    val marginPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = when (layoutDirection) {
            LayoutDirection.Ltr -> anchorBounds.right - popupContentSize.width
            LayoutDirection.Rtl -> anchorBounds.left
        }.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))

        val belowY = anchorBounds.bottom + marginPx
        val aboveY = anchorBounds.top - popupContentSize.height - marginPx
        // Example: window height 1000, anchor 600 to 650, margin 8, popup 300. Below ends at 958,
        // which fits, so y is 658.
        val y = if (belowY + popupContentSize.height <= windowSize.height) {
            belowY
        } else if (aboveY >= 0) {
            aboveY
        } else {
            (windowSize.height - popupContentSize.height).coerceAtLeast(0)
        }

        return IntOffset(x = x, y = y)
    }
}
