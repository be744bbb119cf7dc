package app.landadex.manager.ui.screen.shared.backgrounds

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.theme.isDarkTheme
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.random.Random

/** The glyphs of the atlas: digits, Latin capitals and half-width katakana. */
@JvmField
val ATLAS_CHARS: List<Char> = ('0'..'9') + ('A'..'Z') + ('\uFF66'..'\uFF9D')

/** The atlas positions random glyphs are drawn from: the digits and the katakana. */
@JvmField
val RANDOM_GLYPH_INDICES: IntArray = ATLAS_CHARS.indices.filter { !ATLAS_CHARS[it].isLetter() || ATLAS_CHARS[it] > 'Z' }.toIntArray()

/** Streams per screen column, at most. */
private const val MAX_STREAMS = 2

/** Fade levels the glyphs are batched into (the columns of [ColumnBatches]). */
private const val LEVELS = 16

/**
 * "Digital rain": columns of glyphs falling down the screen, each stream fading out behind its
 * head and its glyphs changing as it falls. One stream spells the app's name.
 */
@Composable
fun MatrixBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val glyphColor = if (isDarkTheme()) Color(0xFF00E676) else Color(0xFF1B5E20)
    val parallax = rememberParallaxState(parallaxEnabled, 0.2f)
    val time = rememberAnimatedTime(speed)
    val pulseState = rememberCompletionPulse(pulse, 400, 900)
    val localDensity = LocalDensity.current
    val atlas = remember(localDensity) { GlyphAtlas(with(localDensity) { 14.dp.toPx() }) }
    val name = stringResource(R.string.app_name)
    val phrase = remember(name) {
        name.uppercase().map { ATLAS_CHARS.indexOf(it) }.filter { it >= 0 }.toIntArray().takeIf { it.isNotEmpty() }
    }
    val paint = remember { Paint().apply { isFilterBitmap = true } }
    val src = remember { Rect() }
    val dst = remember { RectF() }
    // Built for the column count of the current size; rebuilt only when that changes.
    val columns = remember { arrayOfNulls<List<MatrixColumn>>(1) }

    Canvas(modifier.fillMaxSize()) {
        val cell = atlas.cell.toFloat()
        val columnCount = ceil(size.width / cell).toInt().coerceAtLeast(1)
        val rows = ceil(size.height / cell).toInt() + 1
        val layout = columns[0]?.takeIf { it.size == columnCount }
            ?: buildColumns(columnCount, rows, phrase).also { columns[0] = it }
        val batches = ColumnBatches(rows * MAX_STREAMS)
        val t = time.value
        // Random glyphs change about seven times a second.
        val tick = (t / 140f).toInt()
        val brightness = 1f + pulseState.value * 0.8f
        paint.colorFilter = PorterDuffColorFilter(glyphColor.toArgb(), PorterDuff.Mode.SRC_IN)

        drawIntoCanvas { canvas ->
            layout.forEachIndexed { c, column ->
                batches.clear()
                column.streams.forEach { any ->
                    val stream = any as MatrixStream
                    val span = rows + stream.tail
                    val head = floor((stream.phase + t * stream.fallSpeed) % span).toInt()
                    for (i in 0 until stream.tail) {
                        val row = head - i
                        if (row !in 0 until rows) continue
                        val glyph = stream.phraseGlyphAt(i) ?: RANDOM_GLYPH_INDICES[column.randomGlyphAt(row, tick)]
                        val alpha = stream.fadeAt(i) * (if (column.dimmed) 0.45f else 1f) * brightness
                        val level = (alpha * (LEVELS - 1)).roundToInt().coerceIn(0, LEVELS - 1)
                        if (level > 0) batches.add(level, glyph, row * cell + cell / 2f)
                    }
                }
                // Dimmed columns read as further away, so they shift less with the tilt.
                val depth = if (column.dimmed) 6f else 12f
                val x = c * cell + parallax.tiltX.value * density * depth
                val dy = parallax.tiltY.value * density * depth
                for (level in 1 until LEVELS) {
                    val count = batches.countAt(level)
                    if (count == 0) continue
                    paint.alpha = (level * 255f / (LEVELS - 1) * 0.8f).toInt()
                    val glyphs = batches.glyphsAt(level)
                    val centers = batches.centersAt(level)
                    for (n in 0 until count) {
                        atlas.selectGlyph(glyphs[n], src)
                        val top = centers[n] - cell / 2f + dy
                        dst.set(x, top, x + cell, top + cell)
                        canvas.nativeCanvas.drawBitmap(atlas.bitmap, src, dst, paint)
                    }
                }
            }
        }
    }
}

/** The columns of the rain, each with one or two streams; one stream somewhere spells [phrase]. */
private fun buildColumns(count: Int, rows: Int, phrase: IntArray?): List<MatrixColumn> {
    val phraseColumn = if (phrase != null) Random.nextInt(count) else -1
    return List(count) { c ->
        val streams = List(1 + Random.nextInt(MAX_STREAMS)) { s ->
            val tail = 8 + Random.nextInt(14)
            val withPhrase = c == phraseColumn && s == 0
            MatrixStream(
                Random.nextFloat() * (rows + tail),
                // Rows per ms: 6 to 14 rows a second.
                0.006f + Random.nextFloat() * 0.008f,
                if (withPhrase) phrase!!.size else tail,
                if (withPhrase) phrase else null,
            )
        }
        MatrixColumn(Random.nextInt(), Random.nextFloat() < 0.4f, streams)
    }
}
