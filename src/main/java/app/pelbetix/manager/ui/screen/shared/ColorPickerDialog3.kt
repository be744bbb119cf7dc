/*
 * Lays out a colour picker body in a column: a rounded preview strip filled with previewColor that
 * shows the hex text, a hex text field, and red, green and blue sliders. The hex field and the
 * sliders all write into the same red, green, blue and hexInput states that the constructor
 * receives. A valid hex entry therefore moves the sliders. The slider callbacks only change their
 * channel state.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ColorPickerDialog3(
    private val previewColor: Color,
    private val hexInput: MutableState<String>,
    private val red: MutableFloatState,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
    private val isHexError: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(landadexDialogScope: ColumnScope) {
        val modifier = Modifier.fillMaxWidth()
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            val previewModifier = Modifier.fillMaxWidth().height(60.dp)
            // The clip and the Surface shape use the same 12 dp radius, so the strip's content is
            // cut to the same rounded corners.
            val clippedModifier = previewModifier.clip(shape = RoundedCornerShape(12.dp));
            val shape = RoundedCornerShape(12.dp)
            Surface(
                modifier = clippedModifier,
                shape = shape,
                color = previewColor,
                tonalElevation = 2.dp,
                content = {
                    // Hex value of the preview, drawn in a colour that stays readable on it
                    Box(contentAlignment = Alignment.Center) {
                        // The label colour comes from a weighted sum of the channels: pure yellow
                        // (1, 1, 0) gives 0.886, which is above 0.5, so the text is black; pure
                        // blue gives 0.114, so the text is white.
                        Text(
                            text = hexInput.value,
                            color = if (red.floatValue * 0.299f + green.floatValue * 0.587f + blue.floatValue * 0.114f > 0.5f) Color.Black else Color.White
                        )
                    }
                }
            )
            val value = hexInput.value
            // The callback is remembered, so the text field receives the same function instance on
            // every recomposition.
            val function = remember { { hex: String ->
                    hexInput.value = hex
                    val parsed = runCatching {
                        // A leading # is added when it is missing, and any exception from
                        // parseColor becomes null; "ff0000" becomes "#ff0000", giving red 1, green
                        // 0 and blue 0.
                        Color(android.graphics.Color.parseColor(if (hex.startsWith("#")) hex else "#$hex"))
                    }.getOrNull()
                    if (parsed != null) {
                        red.floatValue = parsed.red
                        green.floatValue = parsed.green
                        blue.floatValue = parsed.blue
                        isHexError.value = false
                    } else {
                        // On a parse failure the channels keep their previous values and only the
                        // error flag changes.
                        isHexError.value = true
                    }
                } }
            LandadexDialogTextField(
                value,
                function,
                { Text("Hex") },
                { Text("#RRGGBB") },
                isError = isHexError.value
            )
            val floatValue = red.floatValue
            // Ids 0, 3 and 4 store the slider value unclamped.
            val function1 = remember { ColorPickerDialogSliderLambda(red, 0) }
            ColorSlider("R", floatValue, function1, Color.Red)
            val floatValue1 = green.floatValue
            val function2 = remember { ColorPickerDialogSliderLambda(green, 3) }
            ColorSlider("G", floatValue1, function2, Color.Green)
            val floatValue2 = blue.floatValue
            val function3 = remember { ColorPickerDialogSliderLambda(blue, 4) }
            ColorSlider("B", floatValue2, function3, Color.Blue)
        }
    }
}
