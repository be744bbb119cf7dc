/*
 * Colour-picking controls for an HSV colour: a saturation/value panel, a hue strip and a grid of
 * preset swatches, plus the preset list they can offer. The panel and the strip turn a tap or drag
 * position into fractions of their own size and hand them to a callback. They do not hold the
 * colour themselves: the caller keeps it and passes it back in, so a marker moves only once the
 * caller's state changes. The swatch grid compares colours with alpha ignored.
 */
package app.landadex.manager.ui.screen.shared.colorpicker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.screen.shared.Defaults

/** The preset colours offered for the theme accent and card colours. */
val THEME_PRESET_COLORS: List<Color> = listOf(
    Color(0xFF1E88E5), Color(0xFF00897B), Color(0xFF43A047), Color(0xFFC0CA33),
    Color(0xFFFDD835), Color(0xFFFB8C00), Color(0xFFE53935), Color(0xFFD81B60),
    Color(0xFF8E24AA), Color(0xFF5E35B1), Color(0xFF3949AB), Color(0xFF00ACC1),
    Color(0xFF6D4C41), Color(0xFF757575), Color(0xFF546E7A), Color(0xFF212121),
)

/**
 * Picks saturation (left to right) and value (top to bottom) of [color]'s hue by tapping or
 * dragging; [onChange] gets both in 0..1.
 */
@Composable
fun SaturationValuePanel(
    color: HsvColor,
    onChange: (saturation: Float, value: Float) -> Unit,
    height: Dp,
    label: String,
    modifier: Modifier = Modifier,
) {
    // The pointerInput blocks are keyed on Unit and keep their first lambda, so they read onChange
    // through this state to reach the callback of the latest composition.
    val currentOnChange by rememberUpdatedState(onChange)
    // Both fractions are clamped, so a drag past an edge pins to that edge, and y is flipped so
    // the top means value 1. For example, a tap at (150, 50) on a 300 by 200 panel gives
    // saturation 0.5 and value 0.75.
    fun pick(offset: Offset, width: Float, panelHeight: Float) =
        currentOnChange((offset.x / width).coerceIn(0f, 1f), 1f - (offset.y / panelHeight).coerceIn(0f, 1f))
    // The hue is clamped because Color.hsv accepts hues only in 0..360.
    val hueColor = Color.hsv(color.hue.coerceIn(0f, 360f), 1f, 1f)
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(Defaults.CornerMedium))
            .semantics { contentDescription = label }
            .pointerInput(Unit) { detectTapGestures { pick(it, size.width.toFloat(), size.height.toFloat()) } }
            .pointerInput(Unit) {
                detectDragGestures { change, _ -> pick(change.position, size.width.toFloat(), size.height.toFloat()) }
            },
    ) {
        // White across to the full hue gives the saturation axis, and the layer below fades it
        // from nothing at the top to black at the bottom, giving the value axis.
        drawRect(Brush.horizontalGradient(listOf(Color.White, hueColor)))
        drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
        // This is the inverse of pick, so the ring sits where a tap would have produced this
        // colour.
        val center = Offset(color.saturation * size.width, (1f - color.value) * size.height)
        drawCircle(Color.White, radius = 10.dp.toPx(), center = center, style = Stroke(3.dp.toPx()))
    }
}

/** Picks a hue (0..360 degrees) along a rainbow strip by tapping or dragging. */
@Composable
fun HueSlider(
    hue: Float,
    onChange: (Float) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    val currentOnChange by rememberUpdatedState(onChange)
    // There are seven evenly spaced stops at hues 0, 60, …, 300 and 359.9, so a point's share of
    // the width times 360 matches the hue drawn there.
    val rainbow = remember { (0..6).map { Color.hsv(it * 60f % 360f, 1f, 1f) }.let { it.dropLast(1) + Color.hsv(359.9f, 1f, 1f) } }
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(28.dp)
            .clip(CircleShape)
            .semantics { contentDescription = label }
            .pointerInput(Unit) { detectTapGestures { currentOnChange((it.x / size.width).coerceIn(0f, 1f) * 360f) } }
            .pointerInput(Unit) {
                // This uses the same mapping as a tap: the fraction of the width times 360, so
                // halfway across gives hue 180.
                detectDragGestures { change, _ -> currentOnChange((change.position.x / size.width).coerceIn(0f, 1f) * 360f) }
            },
    ) {
        drawRect(Brush.horizontalGradient(rainbow))
        val x = (hue / 360f).coerceIn(0f, 1f) * size.width
        // The centre is clamped by half the height so the ring stays inside the rounded ends. At
        // hue 0 it sits at x = height / 2, not at 0.
        drawCircle(Color.White, radius = size.height / 2 - 2.dp.toPx(), center = Offset(x.coerceIn(size.height / 2, size.width - size.height / 2), size.height / 2), style = Stroke(3.dp.toPx()))
    }
}

/** The [presets] as round swatches in rows of [columns]; the one equal to [currentColor] is ringed. */
@Composable
fun ColorPresetGrid(
    presets: List<Color>,
    currentColor: Color,
    onSelect: (Color) -> Unit,
    columns: Int,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
        // chunked leaves the last row short when the preset count is not a multiple of columns,
        // and it needs columns to be at least 1.
        presets.chunked(columns).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
                row.forEach { preset ->
                    val selected = preset.copy(alpha = 1f) == currentColor.copy(alpha = 1f)
                    // Alpha is forced to 1 on both sides, so a translucent current colour still
                    // rings its opaque preset.
                    Box(
                        Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(preset)
                            .border(if (selected) 3.dp else 1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = if (selected) 0.9f else 0.2f), CircleShape)
                            .clickable { onSelect(preset) }
                    )
                }
                // Short last rows keep the swatch size of full rows.
                repeat(columns - row.size) { Box(Modifier.weight(1f)) }
            }
        }
    }
}
