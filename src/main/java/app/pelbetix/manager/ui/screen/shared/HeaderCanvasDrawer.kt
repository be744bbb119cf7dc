/*
 * Draws an image into a draw scope, fitted by aspect ratio, centered, then scaled and shifted by
 * three snapshot float states. The states are read on every draw, so changing scale or an offset
 * redraws the canvas. When either offset is within 15 of zero, a dashed guide line through the
 * canvas center is added in the stored color.
 */
package app.pelbetix.manager.ui.screen.shared

import android.graphics.Bitmap
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs

/**
 * Draws the bitmap fitted into the canvas with the current scale and offset, plus
 * dashed center guides while an offset is close to zero.
 */
class HeaderCanvasDrawer(
    private val bitmap: Bitmap,
    private val color: Long,
    private val scaleState: ParcelableSnapshotMutableFloatState,
    private val offsetXState: ParcelableSnapshotMutableFloatState,
    private val offsetYState: ParcelableSnapshotMutableFloatState,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val draw = value as DrawScope
        val centerX = draw.size.width / 2
        val centerY = draw.size.height / 2
        val image = bitmap.asImageBitmap()
        val baseWidth: Float
        val baseHeight: Float
        // The image fits by aspect ratio. A 2:1 bitmap on a 300x300 canvas is relatively wider (2
        // > 1), so it gets width 300 and height 150. A relatively taller bitmap fills the height
        // instead.
        if (bitmap.width.toFloat() / bitmap.height > draw.size.width / draw.size.height) {
            baseWidth = draw.size.width
            baseHeight = draw.size.width / (bitmap.width.toFloat() / bitmap.height)
        } else {
            baseWidth = draw.size.height * (bitmap.width.toFloat() / bitmap.height)
            baseHeight = draw.size.height
        }
        val renderWidth = baseWidth * scaleState.floatValue
        val renderHeight = baseHeight * scaleState.floatValue
        // The rectangle is centered first and then moved by the offset. For example, a base width
        // of 300 at scale 2 on a 300-wide canvas gives renderWidth 600 and left -150 before
        // offsetX is added.
        val left = centerX - (renderWidth / 2) + offsetXState.floatValue
        val top = centerY - (renderHeight / 2) + offsetYState.floatValue
        draw.drawImage(
            image = image,
            srcOffset = IntOffset.Zero,
            dstOffset = IntOffset(left.toInt(), top.toInt()),
            dstSize = IntSize(renderWidth.toInt(), renderHeight.toInt()),
        )
        // Only an axis whose offset is under 15 in magnitude gets its guide, so offsets of (5, 40)
        // draw just the vertical line.
        if (abs(offsetXState.floatValue) < 15f || abs(offsetYState.floatValue) < 15f) {
            val dashPhase = PathEffect.dashPathEffect(floatArrayOf(10f, 6f), 0f)
            if (abs(offsetXState.floatValue) < 15f) {
                draw.drawLine(
                    color = Color(color.toULong()),
                    start = Offset(centerX, 0f),
                    end = Offset(centerX, draw.size.height),
                    strokeWidth = 1.5f,
                    cap = StrokeCap.Butt,
                    pathEffect = dashPhase,
                )
            }
            if (abs(offsetYState.floatValue) < 15f) {
                draw.drawLine(
                    color = Color(color.toULong()),
                    start = Offset(0f, centerY),
                    end = Offset(draw.size.width, centerY),
                    strokeWidth = 1.5f,
                    cap = StrokeCap.Butt,
                    pathEffect = dashPhase,
                )
            }
        }
        return Unit
    }
}
