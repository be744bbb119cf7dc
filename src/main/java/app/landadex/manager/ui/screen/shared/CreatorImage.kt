package app.landadex.manager.ui.screen.shared

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlin.math.abs

/** The middle of a rect, as a fraction of its width and height (see [pointAt]). */
internal val CenterAnchor = Offset(0.5f, 0.5f)

/** Offsets closer than this to the centre (a fraction of the frame) snap onto it. */
private const val SNAP_DISTANCE = 0.02f

/** The point of this rect at [anchor], given as fractions of its width and height. */
internal fun Rect.pointAt(anchor: Offset): Offset =
    Offset(left + width * anchor.x, top + height * anchor.y)

/** This offset, or 0 when it lies within [SNAP_DISTANCE] of the centre. */
internal fun Float.snapped(): Float = if (abs(this) < SNAP_DISTANCE) 0f else this

/** Whether any pixel of [bitmap] is not fully opaque. */
fun hasTransparentPixels(bitmap: Bitmap): Boolean {
    if (!bitmap.hasAlpha()) return false
    val row = IntArray(bitmap.width)
    for (y in 0 until bitmap.height) {
        bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
        if (row.any { it ushr 24 != 0xFF }) return true
    }
    return false
}

/** The smallest rect holding every pixel of [bitmap] that is not fully transparent; null when none is. */
fun contentBounds(bitmap: Bitmap): Rect? {
    var left = bitmap.width
    var top = bitmap.height
    var right = -1
    var bottom = -1
    val row = IntArray(bitmap.width)
    for (y in 0 until bitmap.height) {
        bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
        for (x in row.indices) {
            if (row[x] ushr 24 == 0) continue
            if (x < left) left = x
            if (x > right) right = x
            if (y < top) top = y
            bottom = y
        }
    }
    if (right < 0) return null
    return Rect(left.toFloat(), top.toFloat(), (right + 1).toFloat(), (bottom + 1).toFloat())
}
