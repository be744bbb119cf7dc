/*
 * Wraps a CornerSize so its pixel size is the base size multiplied by a fixed scale factor.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density

data class ScaledCornerSize(private val base: CornerSize, private val scale: Float) : CornerSize {
    /**
     * For example, a base of 16px with scale 0.5 gives 8px.
     */
    override fun toPx(shapeSize: Size, density: Density): Float =
        base.toPx(shapeSize, density) * scale
}
