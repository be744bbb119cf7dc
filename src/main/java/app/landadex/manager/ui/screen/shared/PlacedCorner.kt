package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density

class PlacedCorner(val corner: () -> CornerSize) : CornerSize {
    /**
     * The supplier is invoked on every conversion, so the current CornerSize is always used.
     */
    override fun toPx(shapeSize: Size, density: Density): Float = corner().toPx(shapeSize, density)
}
