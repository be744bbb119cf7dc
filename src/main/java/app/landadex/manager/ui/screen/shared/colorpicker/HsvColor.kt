package app.landadex.manager.ui.screen.shared.colorpicker

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.graphics.Color

/**
 *  Stores the HSV representation of the currently selected color.
 *  Hue is measured in degrees, as Compose's HSV constructor expects.
 *  Saturation and value are normalized to 0..1 ranges.
 */
data class HsvColor(val hue: Float, val saturation: Float, val value: Float) {
    /**
     * Converts the HSV triplet back into a Compose [Color].
     * Hue is clamped to the valid range to avoid throwing from `Color.hsv`.
     */
    val color: Color
        get() = Color.hsv(hue.coerceIn(0f, 360f), saturation, value)

    /**
     * The saver stores hue, saturation, value in that order and restore reads the same indices, so
     * both lambdas must change together. Only hue is clamped on conversion, so 400 becomes 360.
     */
    companion object {
        /**
         *  Lets stored HSV values survive process death or configuration changes.
         */
        val Saver: Saver<HsvColor, Any> = listSaver(
            save = { listOf(it.hue, it.saturation, it.value) },
            restore = { saved ->
                HsvColor(
                    saved[0].toFloat(),
                    saved[1].toFloat(),
                    saved[2].toFloat()
                )
            }
        )
    }
}
