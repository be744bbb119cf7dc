/*
 * Acts as a CornerSize whose pixel value sits partway between two other corner sizes.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.util.lerp

// corner size interpolated between [start] and [stop] by [fraction]
internal data class LerpCornerSize(
    val start: CornerSize,
    val stop: CornerSize,
    val fraction: Float,
) : CornerSize {
    /**
     * Resolves both ends to pixels first, so 4px and 12px at fraction 0.25 give 6px.
     */
    override fun toPx(shapeSize: Size, density: Density): Float =
        lerp(start.toPx(shapeSize, density), stop.toPx(shapeSize, density), fraction)
}
