/*
 * Draws one of two canvas layers from a single DrawScope callback, choosing the branch by the mode
 * that each secondary constructor fixes. Both constructors pack their arguments into the untyped
 * source, extra, first, second and third slots, and invoke casts them back, so each slot must hold
 * the type its branch expects. Mode 0 fits a bitmap into the canvas, applies the shared scale and
 * offsets, and overlays centre lines and two circles. Mode 1 projects stars from a scrolling phase
 * with tilt parallax, then draws the current meteor, if any, along its heading.
 */
package app.pelbetix.manager.ui.screen.shared

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPathEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.pelbetix.manager.ui.screen.shared.backgrounds.MeteorState
import app.pelbetix.manager.ui.screen.shared.backgrounds.ParallaxState
import app.pelbetix.manager.ui.screen.shared.backgrounds.StarData
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

// classId 0 draws the icon foreground with its safe-zone guides, 1 draws the starfield and meteor
class CanvasLayerDrawer private constructor(
    private val classId: Int,
    private val source: Any,
    private val color: Color,
    private val extra: Any,
    private val first: Any,
    private val second: Any,
    private val third: Any,
) : (DrawScope) -> Unit {
    /**
     * Stores offsetX in first, offsetY in second and scale in third, which is not the parameter
     * order. Mode 0 reads the slots back in that same order.
     */
    constructor(
        bitmap: Bitmap,
        overlayBorderColor: Color,
        centerLinePathEffect: AndroidPathEffect,
        scale: ParcelableSnapshotMutableFloatState,
        offsetX: ParcelableSnapshotMutableFloatState,
        offsetY: ParcelableSnapshotMutableFloatState,
    ) : this(
        0,
        bitmap,
        overlayBorderColor,
        centerLinePathEffect,
        offsetX,
        offsetY,
        scale,
    ) {
    }
    /**
     * The star list goes into extra and the scroll state into first.
     */
    constructor(
        parallax: ParallaxState,
        stars: SnapshotStateList<StarData>,
        overlayBorderColor: Color,
        scrollPx: ParcelableSnapshotMutableFloatState,
        activeMeteor: MutableState<MeteorState?>,
        meteorProgress: Animatable<Float, *>,
    ) : this(
        1,
        parallax,
        overlayBorderColor,
        stars,
        scrollPx,
        activeMeteor,
        meteorProgress,
    ) {
    }

    override fun invoke(drawScope: DrawScope) {
        when (classId) {
            0 -> {
                val dw = drawScope.size.width
                val dh = drawScope.size.height
                val cx = dw / 2
                val cy = dh / 2
val bmp = source as Bitmap
                val imgB = bmp.asImageBitmap()
                val imgA = bmp.width.toFloat() / bmp.height
                val screenA = dw / dh
                // Fits the bitmap inside the canvas while keeping its aspect ratio. A 200 by 100
                // image (ratio 2) on a 300 by 300 canvas (ratio 1) is relatively wider, so it
                // becomes 300 by 150 before scaling.
                val bds = if (imgA > screenA) dw to dw / imgA else dh * imgA to dh
                val offX = first as ParcelableSnapshotMutableFloatState
                val offY = second as ParcelableSnapshotMutableFloatState
                val scl = third as ParcelableSnapshotMutableFloatState
                val sw = bds.first * scl.floatValue
                val sh = bds.second * scl.floatValue
                // Places the scaled image centred, then shifts it by the offsets. At scale 1.5 the
                // example is 450 by 225, so l is 150 minus 225 plus offsetX, which is -75 at zero
                // offset.
                val l = cx - sw / 2 + offX.floatValue
                val t = cy - sh / 2 + offY.floatValue
                drawScope.drawImage(
                    image = imgB,
                    dstOffset = IntOffset(l.toInt(), t.toInt()),
                    dstSize = IntSize(sw.toInt(), sh.toInt())
                )
                val pathEffect = extra as AndroidPathEffect
                // Each centre line is drawn only while its own offset is within 15 pixels of zero.
                // The outer check skips both lines when neither axis is that close.
                if (abs(offX.floatValue) < 15f || abs(offY.floatValue) < 15f) {
                    if (abs(offX.floatValue) < 15f) drawScope.drawLine(
                        color = color.copy(alpha = 0.6f),
                        start = Offset(cx, 0f),
                        end = Offset(cx, dh),
                        strokeWidth = 1.5f,
                        pathEffect = pathEffect
                    )
                    if (abs(offY.floatValue) < 15f) drawScope.drawLine(
                        color = color.copy(alpha = 0.6f),
                        start = Offset(0f, cy),
                        end = Offset(dw, cy),
                        strokeWidth = 1.5f,
                        pathEffect = pathEffect
                    )
                }
                // The dashed circle's diameter is 66 percent of the canvas width and the solid
                // one's is 42 percent. Both stay centred whatever the image offset.
                drawScope.drawCircle(
                    color = color.copy(alpha = 0.5f),
                    radius = dw * 0.66f / 2,
                    center = Offset(cx, cy),
                    style = Stroke(width = 3f, pathEffect = pathEffect)
                )
                drawScope.drawCircle(
                    color = color.copy(alpha = 0.5f),
                    radius = dw * 0.42f / 2,
                    center = Offset(cx, cy),
                    style = Stroke(width = 3f)
                )
            }
            1 -> {
                val dw = drawScope.size.width
                val dh = drawScope.size.height
                val cx = dw / 2
                val cy = dh / 2
val pl = source as ParallaxState
                val tx = pl.tiltX.value
                val ty = pl.tiltY.value
                val scr = first as ParcelableSnapshotMutableFloatState
                val str = extra as SnapshotStateList<StarData>
                str.forEach { s ->
                    val st = (1f - (s.initialOffset + scr.floatValue * s.speed) % 1f).also { if (it < 0.05f || it > 1.2f) return@forEach }
                    // The perspective factor grows as st shrinks and is capped at 10 by the 0.1
                    // floor. At st 0.5 it is 2, which doubles the star's distance from the centre.
                    val f = 1f / max(st, 0.1f)
                    val bx = s.x * dw * 0.5f
                    val by = s.y * dh * 0.5f
                    val pt = s.depth * 150f
                    // The parallax shift grows as st nears 0 and scales with depth, so near, deep
                    // stars move most with tilt.
                    val pf = (1f - st.coerceIn(0f, 1f)) * pt
                    val fx = cx + bx * f + tx * pf
                    val fy = cy + by * f + ty * pf
                    if (fx < -150f || fx > dw + 150f || fy < -150f || fy > dh + 150f) return@forEach
                    val bs = s.size * (f * 0.65f)
                    // Fades the star in and out across the phase. At st 0.8 the factor is (1 -
                    // 0.8) / 0.4 = 0.5, at st 0.2 it is 0.2 / 0.3, about 0.67, and between 0.3 and
                    // 0.6 the full baseAlpha is kept.
                    val a = (s.baseAlpha *
                        (if (st > 0.6f) ((1f - st) / 0.4f).coerceIn(0f, 1f) else if (st < 0.3f) (st / 0.3f).coerceIn(0f, 1f) else 1f) *
                        (if (st > 1f) ((1.2f - st) / 0.2f).coerceIn(0f, 1f) else 1f) *
                        (if (st < 0.15f) (st / 0.15f).coerceIn(0f, 1f) else 1f)).coerceIn(0f, 1f)
                    // A larger halo at a fifth of the alpha, with the core circle drawn over it.
                    drawScope.drawCircle(color, bs * 1.8f, Offset(fx, fy), alpha = a * 0.2f)
                    drawScope.drawCircle(color, bs * 1.1f, Offset(fx, fy), alpha = a)
                }
                val clr = color
                (second as MutableState<MeteorState?>).value?.let { m ->
                    val pr = (third as Animatable<Float, *>).value
                    // Converts degrees to radians. As the progress pr goes from 0 to 1, the head
                    // moves up to twice the canvas width along the heading, plus a tilt shift
                    // scaled by depth.
                    val r = m.angle * 0.017453292f
                    val pts = m.depth * 120f
                    val ds = dw * 2f * pr
                    val c = cos(r)
                    val sn = sin(r)
                    val sx = ds * c + m.startX * dw + tx * pts
                    val sy = ds * sn + m.startY * dh + ty * pts
                    // The tail sits length pixels behind the head along the heading, so both
                    // gradients run from bright at the head to transparent at the tail.
                    val ex = sx - c * m.length
                    val ey = sy - sn * m.length
                    val st = Offset(sx, sy)
                    val en = Offset(ex, ey)
                    // A wide, faint glow stroke goes under the narrow, bright core stroke that
                    // follows.
                    drawScope.drawLine(
                        Brush.linearGradient(0f to clr.copy(alpha = 0.3f), 0.6f to clr.copy(alpha = 0.15f), 1f to Color.Transparent, start = st, end = en),
                        st,
                        en,
                        strokeWidth = 16f
                    )
                    drawScope.drawLine(
                        Brush.linearGradient(0f to clr.copy(alpha = 0.95f), 0.5f to clr.copy(alpha = 0.6f), 1f to Color.Transparent, start = st, end = en),
                        st,
                        en,
                        strokeWidth = 4f
                    )
                }
            }
        }
    }
}
