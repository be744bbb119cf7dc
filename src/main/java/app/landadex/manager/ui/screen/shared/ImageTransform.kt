package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.ranges.ClosedFloatingPointRange

internal data class ImageTransform(
    val scale: Float = 1f,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
) {
    // the new offset replaces the old one and is snapped
    fun movedTo(
        newOffset: Offset,
        zoomChange: Float,
        scaleLimits: ClosedFloatingPointRange<Float>,
    ): ImageTransform = ImageTransform(
        scale = (scale * zoomChange).coerceIn(scaleLimits),
        offsetX = newOffset.x.snapped(),
        offsetY = newOffset.y.snapped(),
    )

    // image coordinate `anchor` lands on the same viewport point it sits on at identity;
    // offsets are given in units of `offsetScale`
    fun place(
        offsetScale: Size,
        viewport: Rect,
        imageSize: IntSize,
        coverScalePad: Rect,
        anchor: Offset = CenterAnchor,
    ): Rect {
        // Uses the smaller of the two viewport-to-pad ratios so the pad fits on both axes, e.g.
        // viewport 1000x500 and pad 200x200 give min(5, 2.5) = 2.5.
        val coverScale = scale * minOf(
            (viewport.right - viewport.left) / (coverScalePad.right - coverScalePad.left),
            (viewport.bottom - viewport.top) / (coverScalePad.bottom - coverScalePad.top),
        )
        // Offsets are fractions of offsetScale, so offsetX 0.5 with width 300 shifts by 150.
        val anchored = viewport.pointAt(anchor) + Offset(offsetX * offsetScale.width, offsetY * offsetScale.height)
        val natural = coverScalePad.pointAt(anchor) * coverScale
        // Subtracting the scaled pad point pins the anchor; the size is the whole image, not the
        // pad.
        return Rect(anchored - natural, imageSize.toSize() * coverScale)
    }
}
